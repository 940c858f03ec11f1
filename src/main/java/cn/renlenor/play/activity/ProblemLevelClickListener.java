/*
 * Header handler for the problem level screen: back acts like the system back key, and the option
 * button runs a stage load task with argument 1.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class ProblemLevelClickListener extends HeaderListener {
	final ProblemLevelActivity activity;
	ProblemLevelClickListener(ProblemLevelActivity activ){
		activity = activ;
	}
	@Override
	public void onBackClick(View v) {
		activity.onBackPressed();
	}

	@Override
	public void onOptionClick(View v) {
		new ProblemStageLoadTask(activity).execute(1);
	}
}//end
