/*
 * Refreshes the record list of RecordPediaActivity, first deleting one record when asked.
 * doInBackground optionally deletes, fetches one page for the query and hands it to the UI through
 * publishProgress. It recomputes the page count only when pageCount is below 1, which is why
 * callers reset pageCount to 0 after changes. onPostExecute updates the pager, and both it and
 * onCancelled set loadedOnce and clear the loading state.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;

import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.model.RecordDb;

import java.util.List;

class RecordLoadTask extends AsyncTask<String, Integer, String> {


    final RecordPediaActivity activity;
    List<RecordItem> records;
    /**
     * Id of the record to delete before loading. 0 means no deletion, and deletion happens only in
     * mine mode.
     */
    private int recordId;

    RecordLoadTask(RecordPediaActivity activity, int recordId) {
        this.activity = activity;
        this.recordId = recordId;
    }

    protected String doInBackground(String... params) {
        if (activity.mineMode && this.recordId > 0) {
            RecordDb.deleteRecord(this.recordId);
        }
        final String query = params.length > 0 ? params[0] : "";
        // Clamps a negative page index to the first page. For example, a page pick of 0 becomes
        // index -1 and is clamped to 0.
        activity.pageIndex = Math.max(activity.pageIndex, 0);
        this.records = RecordDb.listRecords(activity.mineMode, query, activity.pageIndex, activity.pageSize);
        publishProgress(this.records.size());
        if (activity.pageCount < 1) {
            // page count, rounded up
            final int total = RecordDb.countRecords(activity.mineMode, query);
            activity.pageCount = total / activity.pageSize;
            // Example: 45 records with a pageSize of 20 give 45 / 20 = 2, plus 1 for the remainder
            // of 5, so 3 pages. 0 records give 0 pages.
            if (total % activity.pageSize > 0) activity.pageCount++;
        }
        return "";
    }

    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread. It replaces the shared list with the page fetched in
        // doInBackground and notifies the adapter so the grid redraws.
        activity.records.clear();
        if (values.length > 0) {
            activity.records.addAll(this.records);
            activity.recordAdapter.notifyDataSetChanged();
        }
        activity.showProgress(false, "");
        super.onProgressUpdate(values);
    }

    protected void onPreExecute() {
        activity.setLoading(true);
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        activity.loadedOnce.set(true);
        activity.setLoading(false);
        super.onCancelled();
    }

    protected void onPostExecute(String result) {
        activity.queryPager.updateButtons(activity.pageIndex, activity.pageCount);
        activity.queryPager.updateIndicator(activity.pageIndex, activity.pageCount);
        activity.loadedOnce.set(true);
        activity.setLoading(false);
        super.onPostExecute(result);
    }
}
