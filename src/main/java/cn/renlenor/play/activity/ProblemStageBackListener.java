/*
 * Header listener for the stage screen: back runs the activity's onBackPressed, and the option
 * button opens the panel helper's panel.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class ProblemStageBackListener extends HeaderListener {
	final ProblemStageActivity activity;
	
	ProblemStageBackListener(ProblemStageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBackClick(View v) {
		activity.onBackPressed();
	}
	
	@Override
	public void onOptionClick(View v) {
		activity.panelHelper.showPanel();
	}
}
