/*
 * Acts on confirmed dialogs of RecordPediaActivity, told apart by request code. Code 0 carries the
 * record as its tag and hands the record's id to RecordLoadTask, which deletes it and reloads the
 * list. Codes 1 and 2 are the import and export prompts. They store the checkbox state in the
 * session and then start the import (1) or the export (2).
 */
package cn.renlenor.play.activity;

import android.widget.CheckBox;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.model.AppState;

import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

class RecordPediaConfirmCallback implements KPopupCallback {


    final RecordPediaActivity activity;

    RecordPediaConfirmCallback(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(KPopupDialogFragment dialog, int requestCode, Object result, Object tag) {
        if (requestCode == 0) {
            final RecordItem item = (RecordItem) tag;
            if (item != null && item.id > 0) {
                // Resetting pageCount makes the load task recount the pages after the deletion.
                activity.pageCount = 0;
                new RecordLoadTask(activity, item.id).execute(activity.query);
            }
        } else if (requestCode == 1 || requestCode == 2) {
            final CheckBox checkBox = (CheckBox) dialog.getViewById(R.id.record_port_disremind);
            // A checked box sets remind to false. Later import or export requests then start
            // RecordImportExportTask directly, without this dialog.
            AppState.session.remind = !checkBox.isChecked();
            AppState.session.save(checkBox.getContext(), false);
            new RecordImportExportTask(activity).execute(requestCode == 1 ? 1 : 0);
        }
    }

    @Override
    public void onCancel(int requestCode, Object tag) {

    }
}
