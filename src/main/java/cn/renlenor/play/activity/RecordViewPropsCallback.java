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
    public void onResult(KPopupDialogFragment dialog, int which, Object k, Object extra) {
        if (which == 0) {
            activity.record.event = dialog.getInputText(R.id.record_props_ev);
            activity.record.blackPlayer = dialog.getInputText(R.id.record_props_pb);
            activity.record.blackRank = dialog.getInputText(R.id.record_props_br);
            activity.record.whitePlayer = dialog.getInputText(R.id.record_props_pw);
            activity.record.whiteRank = dialog.getInputText(R.id.record_props_wr);
            activity.record.result = dialog.getInputText(R.id.record_props_re);
            activity.gamePanel.getGame().info.values.put("DT", dialog.getInputText(R.id.record_props_dt));
            activity.infoPanel.setInfo(0, activity.record);
            activity.infoPanel.view.requestLayout();
            if (extra != null) {
                activity.saveRecord();
            } else {
                final Spinner view = (Spinner) dialog.getViewById(R.id.record_props_lines);
                // spinner entries are 9, 11, 13, ... lines
                final int lines = (view.getSelectedItemPosition() * 2) + 9;
                if (lines != activity.gamePanel.getGame().getBoardSize()) {
                    if (activity.gamePanel.getGame().getRoot().firstChild != null) {
                        final KPopupDialogFragment fragment = KPopupDialogFragment.newInstance(activity, 1, this);
                        fragment.setTag(lines);
                        fragment.setTitle(activity.getString(R.string.info));
                        fragment.setMessage(Html.fromHtml("修改棋盘线数会清空棋盘上的所有棋子，<br>确认修改棋盘线数？"));
                        fragment.setNegativeButton(android.R.string.no);
                        fragment.setPositiveButton(android.R.string.yes);
                        fragment.showDialog();
                    } else {
                        activity.gamePanel.getGame().setBoardSize(lines);
                    }
                }
            }
        } else {
            final int lines = (Integer) extra;
            activity.gamePanel.getGame().setBoardSize(lines);
        }
    }

    @Override
    public void onCancel(int which, Object k) {
    }
}
