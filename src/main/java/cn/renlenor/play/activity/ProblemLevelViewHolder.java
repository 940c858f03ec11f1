/*
 * Caches one level row's title and stage-count views so getView can skip repeated lookups.
 */
package cn.renlenor.play.activity;

import android.widget.TextView;

class ProblemLevelViewHolder {
	TextView titleView;
	TextView stageCountView;
	
	final ProblemMainActivity activity;
	
	ProblemLevelViewHolder(ProblemMainActivity activity) {
		this.activity = activity;
	}
}
