/*
 * In the background, requests the records after the newest stored id, parses the reply into
 * RecordItem objects and saves them through RecordDb. The resulting message reaches the callback
 * in onPostExecute on the main thread.
 */
package cn.renlenor.play.ui;

import android.os.AsyncTask;

import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.model.RecordDb;

import java.util.ArrayList;
import java.util.List;

import org.kp.proid.AppConfig;
import org.kp.proid.http.HttpClient;
import org.kp.proid.http.RequestState;
import org.kp.proid.http.Response;

/**
 * The answer holds one record a line: rid, dt, props and the stored sgf, separated by tabs.
 */
class RecordUpdateTask extends AsyncTask<Void, Void, String> {
	final LicenseCallback callback;

	RecordUpdateTask(LicenseCallback cb) {
		callback = cb;
	}

	@Override
	protected String doInBackground(Void... params) {
		RequestState rs = new RequestState(false, true);
		Response res = new HttpClient().request(0, "http://portal.example/moplay/go.php?m=record&f=update&rid=" + RecordDb.maxRecordId(), rs);
		// Any status other than 200 ends the update with a message holding the code, and nothing
		// is saved.
		if (res.responseCode != 200)
			return "更新失败 " + res.responseCode;
		List records = new ArrayList();
		for (String line : res.text.split("\n")) {
			String[] f = line.split("\t");
			// Lines with fewer than four tab fields, such as an empty last line, are skipped.
			// Fields after the fourth are ignored.
			if (f.length < 4)
				continue;
			RecordItem r = new RecordItem();
			r.id = Integer.parseInt(f[0].trim());
			r.date = f[1];
			r.event = f[2];
			r.sgf = f[3].trim();
			records.add(r);
		}
		RecordDb.saveRecords(records);
		return String.format(AppConfig.locale, "成功更新%d条", records.size());
	}

	@Override
	protected void onPostExecute(String msg) {
		callback.onResult(false, msg);
	}
}
