/*
 * Routes the header bar's back click to the activity's onBackPressed, so it acts like the system
 * back key.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class FormalPediaBackListener extends HeaderListener {
	final FormalPediaActivity activity;
	
	FormalPediaBackListener(FormalPediaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBackClick(View v) {
		activity.onBackPressed();
	}
}
