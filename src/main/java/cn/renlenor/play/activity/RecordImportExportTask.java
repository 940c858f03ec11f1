/*
 * Runs a record import or export in the background for RecordPediaActivity and reports how many
 * records it handled. The first parameter picks the mode. The mode is kept in importMode so that
 * onPostExecute can name the operation in a toast. An import of at least one record resets
 * pageCount and starts a RecordLoadTask, so the list and the page count are rebuilt.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.model.RecordDb;

import org.kp.proid.AppConfig;

class RecordImportExportTask extends AsyncTask<Integer, String, Integer> {


    final RecordPediaActivity activity;
    private boolean importMode = false;

    RecordImportExportTask(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.setLoading(true);
        super.onPreExecute();
    }

    protected Integer doInBackground(Integer... params) {
        // Any first parameter above 0 means import. No parameter, or a value of 0 or less, means
        // export.
        this.importMode = params.length > 0 && params[0] > 0;
        return RecordDb.exportOrImportRecords(this.importMode);
    }

    @Override
    protected void onCancelled() {
        activity.setLoading(false);
        super.onCancelled();
    }

    protected void onPostExecute(Integer result) {
        final String msg = String.format(AppConfig.locale, "成功%s%d条", activity.getString(importMode ? R.string.record_import : R.string.record_export), result);
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        activity.setLoading(false);
        if (importMode && result > 0) {
            activity.pageCount = 0;
            new RecordLoadTask(activity, 0).execute(activity.query);
        }
        super.onPostExecute(result);
    }
}
