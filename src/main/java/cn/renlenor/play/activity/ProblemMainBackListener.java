/*
 * Header listener for the main problem screen: back runs the activity's onBackPressed, and the
 * option button opens the task helper's panel.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class ProblemMainBackListener extends HeaderListener {
	final ProblemMainActivity activity;
	
	ProblemMainBackListener(ProblemMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBackClick(View v) {
		activity.onBackPressed();
	}
	
	@Override
	public void onOptionClick(View v) {
		activity.taskHelper.showPanel();
	}
}
