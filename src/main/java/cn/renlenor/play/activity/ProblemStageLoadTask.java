/*
 * Loads one page of a level's stages off the main thread into the activity's stage list, then
 * updates the page bar and the loading indicator. A positive first argument first clears the
 * level's solved logs and resets progress and page to 0. While pageCount is still 0, the page is
 * chosen from saved progress, and pageCount is then taken from the result.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.PagedList;
import cn.renlenor.play.entry.ProblemStage;
import cn.renlenor.play.model.ProblemDb;

class ProblemStageLoadTask extends AsyncTask<Integer, ProblemStage, PagedList> {
	final ProblemLevelActivity activity;
	
	ProblemStageLoadTask(ProblemLevelActivity activity) {
		this.activity = activity;
	}
	
	protected PagedList loadStages(Integer... params) {
		int flag = 0;
		if (params.length > 0) {
			flag = params[0];
		}
		
		if (flag > 0) {
			ProblemDb.clearSolvedLogs(activity.level.id);
			activity.level.progress = 0; 
			ProblemDb.saveLevelProgress(activity, activity.level.id, activity.level.progress);
			activity.pageIndex=0;
		}
		
		if (activity.pageCount==0) {
			activity.level.progress = ProblemDb.getLevelProgress(activity, activity.level.id);
			// Progress is 1-based, so stage n sits at offset n-1. With pageSize 20, progress 21
			// gives offset 20 and page 1, and progress 0 is clamped to page 0.
			int offset = activity.level.progress - 1;
			if (offset<0) offset=0;
			activity.pageIndex = offset / activity.pageSize;
		}
		return ProblemDb.loadStagePage(activity.level.id, activity.level.dbPath, 
				activity.pageSize, activity.pageIndex, activity.pageCount);
	}
	
	protected void showStages(PagedList pl) {
		if (pl != null) {
			if (activity.pageCount==0) {
				// Only the first result sets pageCount, so later loads pass the known count back
				// to loadStagePage.
				activity.pageCount=pl.pageCount;
			}
			activity.stages.clear();
			activity.stages.addAll(pl.items);
			activity.stageAdapter.notifyDataSetChanged();
		} else {
			// A null result keeps the old list and only shows a failure toast.
			Toast.makeText(activity, activity.getString(R.string.problem_load_fail), Toast.LENGTH_LONG).show();
		}
		activity.pageBar.setPage(activity.pageIndex, activity.pageCount);
		activity.setLoading(false);
		super.onPostExecute(pl);
	}
	
	protected void addStage(ProblemStage... values) {
		// An empty update clears the list and hides the progress view. Otherwise only the first
		// value is appended.
		if (values.length<1) {
			activity.showProgress(false, "");
			activity.stages.clear();
		} else {
			activity.stages.add(values[0]);
		}
		activity.stageAdapter.notifyDataSetChanged();
	}

	@Override
	protected PagedList doInBackground(Integer... params) {
		return loadStages(params);
	}
	
	@Override
	protected void onCancelled() {
		activity.setLoading(false);
		super.onCancelled();
	}	
	
	@Override
	protected void onPostExecute(PagedList result) {
		showStages(result);
	}
	
	@Override
	protected void onPreExecute() {
		activity.setLoading(true);
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(ProblemStage[] values) {
		addStage(values);
	}
}
