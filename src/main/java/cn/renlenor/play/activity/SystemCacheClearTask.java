/*
 * Resets problem progress in the background for SystemActivity. It clears the solved logs with
 * argument 0 and sets progress to 0 on every level and sub-level that ProblemDb.getLevels returns.
 * It then empties the problem preferences. Loading is shown before the work starts and cleared
 * afterwards or on cancel.
 */
package cn.renlenor.play.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.model.ProblemDb;

import java.util.List;

class SystemCacheClearTask extends AsyncTask<String, String, String> {


    final SystemActivity activity;

    SystemCacheClearTask(SystemActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.setLoading(true);
        super.onPreExecute();
    }

    protected String doInBackground(String... params) {
        ProblemDb.clearSolvedLogs(0);
        final List<ProblemLevel> levels = ProblemDb.getLevels(activity);
        for (ProblemLevel level : levels) {
            level.progress = 0;
            // Only one level of sub-levels is reset, and a null or empty sub-level list is
            // skipped.
            if (level.subLevels != null && !level.subLevels.isEmpty()) {
                for (ProblemLevel subLevel : level.subLevels) {
                    subLevel.progress = 0;
                }
            }
        }
        final SharedPreferences.Editor editor = activity.getSharedPreferences("cn.renlenor.play.problem", 0).edit();
        editor.clear();
        // commit writes synchronously and returns only when done, which is why it runs on this
        // background thread rather than the UI thread.
        editor.commit();
        return "";
    }

    @Override
    protected void onCancelled() {
        activity.setLoading(false);
        super.onCancelled();
    }

    protected void onPostExecute(String result) {
        activity.setLoading(false);
        super.onPostExecute(result);
    }
}
