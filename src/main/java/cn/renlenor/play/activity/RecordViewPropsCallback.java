/*
 * Applies the record properties dialog of RecordViewActivity. With request code 0 it copies the
 * edited fields into the record item and the board's DT property and redraws the info panel. It
 * then either saves the record, when a tag was passed, or applies the chosen line count. A size
 * change on a board that already has moves opens a second dialog, with request code 1 and this
 * same callback, carrying the new size as its tag. Confirming that dialog reaches the final
 * branch, which sets the size.
 */
package cn.renlenor.play.activity;

import android.text.Html;
import android.widget.Spinner;

import cn.renlenor.play.R;

import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

class RecordViewPropsCallback implements KPopupCallback {


    final RecordViewActivity activity;

    RecordViewPropsCallback(RecordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(KPopupDialogFragment dialog, int requestCode, Object result, Object tag) {
        if (requestCode == 0) {
            activity.recordItem.event = dialog.getInputText(R.id.record_props_ev);
            activity.recordItem.blackPlayer = dialog.getInputText(R.id.record_props_pb);
            activity.recordItem.blackRank = dialog.getInputText(R.id.record_props_br);
            activity.recordItem.whitePlayer = dialog.getInputText(R.id.record_props_pw);
            activity.recordItem.whiteRank = dialog.getInputText(R.id.record_props_wr);
            activity.recordItem.result = dialog.getInputText(R.id.record_props_re);
            // The date goes into the board context's property map under DT, not into the record
            // item.
            activity.gamePanel.getBoard().context.properties.put("DT", dialog.getInputText(R.id.record_props_dt));
            activity.infoPanel.bind(0, activity.recordItem);
            activity.infoPanel.view.requestLayout();
            // With a tag, the record is saved and the line count in the dialog is not read.
            if (tag != null) {
                activity.saveRecord();
            } else {
                final Spinner view = (Spinner) dialog.getViewById(R.id.record_props_lines);
                // spinner entries are 9, 11, 13, ... lines
                final int lines = (view.getSelectedItemPosition() * 2) + 9;
                if (lines != activity.gamePanel.getBoard().getSize()) {
                    // If any move follows the root, the change is confirmed first. A board with no
                    // moves is resized at once.
                    if (activity.gamePanel.getBoard().getRoot().firstChild != null) {
                        final KPopupDialogFragment fragment = KPopupDialogFragment.newInstance(activity, 1, this);
                        fragment.setTag(lines);
                        fragment.setTitle(activity.getString(R.string.info));
                        fragment.setMessage(Html.fromHtml("修改棋盘线数会清空棋盘上的所有棋子，<br>确认修改棋盘线数？"));
                        fragment.setNegativeButton(android.R.string.no);
                        fragment.setPositiveButton(android.R.string.yes);
                        fragment.showDialog();
                    } else {
                        activity.gamePanel.getBoard().setSize(lines);
                    }
                }
            }
        } else {
            // Request code 1 is the size confirmation. Its tag is the line count stored with
            // setTag above.
            final int lines = (Integer) tag;
            activity.gamePanel.getBoard().setSize(lines);
        }
    }

    @Override
    public void onCancel(int requestCode, Object tag) {
    }
}
