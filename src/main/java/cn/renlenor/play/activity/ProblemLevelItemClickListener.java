/*
 * Opens the stage screen for a tapped stage, passing the current level and the chosen stage as the
 * extras problem_level and problem_stage.
 */
package cn.renlenor.play.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

class ProblemLevelItemClickListener implements AdapterView.OnItemClickListener {
	final ProblemLevelActivity activity;
	
	ProblemLevelItemClickListener(ProblemLevelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes activity.stages, so it must match the list the adapter shows.
		Intent intent = new Intent(activity, ProblemStageActivity.class);
		intent.putExtra("problem_level", activity.level);
		// The cast selects putExtra's Parcelable overload, and a stage that is not Parcelable
		// fails here with ClassCastException.
		intent.putExtra("problem_stage", (Parcelable)activity.stages.get(position));
		activity.startActivity(intent);
	}
}
