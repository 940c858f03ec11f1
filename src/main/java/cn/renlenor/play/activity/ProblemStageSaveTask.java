/*
 * Records a solved stage in the background. A positive argument logs the solve in ProblemDb and
 * stores that value as the stage's seconds, while zero, a negative value or no argument does
 * nothing. The result is always 0.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;

import cn.renlenor.play.model.ProblemDb;

/**
 * 保存已解完关卡的进度
 * 
 *
 */
class ProblemStageSaveTask extends AsyncTask<Integer, Void, Integer> {
	final ProblemStageActivity activity;
	
	ProblemStageSaveTask(ProblemStageActivity activity) {
		this.activity = activity;
	}
	
	protected Integer saveProgress(Integer... params) {
		int progress=0;
		if (params.length > 0) {
			progress = params[0];
		}
		
		if (progress > 0) {
			ProblemDb.recordSolved(activity.problemLevel.id, activity.problemStage.id);
			activity.problemStage.seconds = progress;
		}
		return 0;
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		return saveProgress(params);
	}
}
