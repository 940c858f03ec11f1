/*
 * Handles the create menu of RecordPediaActivity. Item 0 opens an empty record in the viewer in
 * mine mode, item 1 imports and any other item exports. While session.remind is set, an import or
 * export first shows a dialog naming the folder used, and RecordPediaConfirmCallback starts the
 * work. Otherwise RecordImportExportTask starts right away.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;

import org.kp.proid.widget2.ItemClickListener;
import org.kp.proid.widget2.KPopupDialogFragment;

class RecordPediaPopupCallback implements ItemClickListener {


    final RecordPediaActivity activity;

    RecordPediaPopupCallback(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, CharSequence text, Object tag) {
        if (position == 0) {
            RecordViewActivity.start(activity, true, null);
        } else {
            if (AppState.session.remind) {
                // The request code, 1 for import and 2 for export, tells
                // RecordPediaConfirmCallback which direction to run.
                final KPopupDialogFragment fragment = KPopupDialogFragment.newInstance(activity, position == 1 ? 1 : 2, new RecordPediaConfirmCallback(activity));
                fragment.setCustomView(View.inflate(activity, R.layout.record_port_popup, null));
                final TextView remindView = (TextView) fragment.getViewById(R.id.record_port_remind);
                remindView.setText(position == 1 ? activity.getString(R.string.record_import_msg, "/weiqicn/import/") : activity.getString(R.string.record_export_msg, "/weiqicn/export/"));
                fragment.setTitle(activity.getString(position == 1 ? R.string.record_import : R.string.record_export));
                fragment.setOkButton().setCancelableButton(false).showDialog();
            } else {
                new RecordImportExportTask(activity).execute(position == 1 ? 1 : 0);
            }
        }
    }
}
