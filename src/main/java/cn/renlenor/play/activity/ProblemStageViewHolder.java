/*
 * Caches one stage row's views and the id of the stage whose thumbnail it last requested.
 */
package cn.renlenor.play.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ProblemStageViewHolder {
	ImageView gopanView;
	ImageView clearFlagView;
	TextView indexView;
	int stageId;
	
	final ProblemLevelActivity activity;
	
	ProblemStageViewHolder(ProblemLevelActivity activity) {
		this.activity = activity;
	}
}
