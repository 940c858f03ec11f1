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
        activity.syncRecordData();
        StringBuilder builder = new StringBuilder();
        builder.append("EV=").append(activity.record.event);
        builder.append(";PB=").append(activity.record.blackPlayer);
        builder.append(";BR=").append(activity.record.blackRank);
        builder.append(";PW=").append(activity.record.whitePlayer);
        builder.append(";WR=").append(activity.record.whiteRank);
        builder.append(";RE=").append(activity.record.result);
        return RecordDb.saveRecord(activity.record.kind, builder.toString(), activity.record.sgf);
    }

    protected void onPostExecute(Boolean result) {
        final String resultValue = new StringBuilder().append(activity.getString(R.string.gamepan_tool_save)).append(activity.getString(result ? R.string.successful : R.string.failed)).toString();
        Toast.makeText(activity, resultValue, Toast.LENGTH_SHORT).show();
        activity.setLoading(false);
        super.onPostExecute(result);
    }
}
