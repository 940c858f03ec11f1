/*
 * Saves the current record of RecordViewActivity in the background. doInBackground syncs the
 * record data and packs six header fields into a semicolon-separated KEY=value string. It passes
 * that string, the record id and the SGF to RecordDb. onPostExecute toasts the save label followed
 * by success or failure, then clears loading.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.model.RecordDb;

class RecordViewSaveTask extends AsyncTask<Void, String, Boolean> {


    final RecordViewActivity activity;

    RecordViewSaveTask(RecordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.setLoading(true);
        super.onPreExecute();
    }

    protected Boolean doInBackground(Void... params) {
        // The sync happens before the header fields and the sgf are read below.
        activity.syncRecordData();
        StringBuilder builder = new StringBuilder();
        // Example: event Cup, players A and B, both ranked 9d, result B+R give
        // EV=Cup;PB=A;BR=9d;PW=B;WR=9d;RE=B+R. A null field is appended as the text null.
        builder.append("EV=").append(activity.recordItem.event);
        builder.append(";PB=").append(activity.recordItem.blackPlayer);
        builder.append(";BR=").append(activity.recordItem.blackRank);
        builder.append(";PW=").append(activity.recordItem.whitePlayer);
        builder.append(";WR=").append(activity.recordItem.whiteRank);
        builder.append(";RE=").append(activity.recordItem.result);
        return RecordDb.saveRecord(activity.recordItem.id, builder.toString(), activity.recordItem.sgf);
    }

    protected void onPostExecute(Boolean result) {
        final String resultValue = new StringBuilder().append(activity.getString(R.string.gamepan_tool_save)).append(activity.getString(result ? R.string.successful : R.string.failed)).toString();
        Toast.makeText(activity, resultValue, Toast.LENGTH_SHORT).show();
        activity.setLoading(false);
        super.onPostExecute(result);
    }
}
