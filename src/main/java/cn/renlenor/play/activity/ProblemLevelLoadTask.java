/*
 * Loads the problem levels from ProblemDb off the main thread, then refills the activity's level
 * list and refreshes its adapter. The loading indicator goes on before the query and off after a
 * result or a cancel.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;

import cn.renlenor.play.model.ProblemDb;

import java.util.List;

class ProblemLevelLoadTask extends AsyncTask<Void, Void, List> {
	final ProblemMainActivity activity;
	
	ProblemLevelLoadTask(ProblemMainActivity activity) {
		this.activity = activity;
	}
	
	protected List loadLevels(Void... params) {
		return ProblemDb.getLevels(activity);
	}
	
	protected void showLevels(List result) {
		// Clears and refills the existing list object rather than replacing it, so anything
		// holding that list sees the new data.
		activity.levels.clear();
		activity.levels.addAll(result);
		activity.levelAdapter.notifyDataSetChanged();
		activity.setLoading(false);
		super.onPostExecute(result);
	}
	
	@Override
	protected List doInBackground(Void... params) {
		return loadLevels(params);
	}
	
	@Override
	protected void onCancelled() {
		activity.setLoading(false);
		super.onCancelled();
	}	
	
	@Override
	protected void onPostExecute(List result) {
		showLevels(result);
	}
	
	@Override
	protected void onPreExecute() {
		activity.setLoading(true);
		super.onPreExecute();
	}
}
