/*
 * Opens the level at the tapped row, looking it up through the activity's level adapter so the
 * position matches what the list shows.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.widget.AdapterView;

class ProblemMainItemClickListener implements AdapterView.OnItemClickListener {
	final ProblemMainActivity activity;
	
	ProblemMainItemClickListener(ProblemMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openLevel(activity.levelAdapter.getLevel(position));
	}
}
