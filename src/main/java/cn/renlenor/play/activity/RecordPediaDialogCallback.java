/*
 * Reports a background job to RecordPediaActivity. While the job runs, the activity shows loading.
 * When the job ends, any non-empty message is toasted and the list is reloaded with a fresh page
 * count.
 */
package cn.renlenor.play.activity;

import android.widget.Toast;

import cn.renlenor.play.ui.LicenseCallback;

import org.kp.proid.util.StringUtils;

class RecordPediaDialogCallback implements LicenseCallback {


    final RecordPediaActivity activity;

    RecordPediaDialogCallback(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean running, String msg) {
        activity.setLoading(running);
        if (!running && !StringUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
        if (!running) {
            // the new records are listed: recount and reload
            activity.pageCount = 0;
            new RecordLoadTask(activity, 0).execute(activity.query);
        }
    }
}
