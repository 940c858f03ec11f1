/*
 * Callback that RecordItemHolder calls with the clicked view and the position it was last bound
 * to.
 */
package cn.renlenor.play.ui;

import android.view.View;

/**
 * Receives a click on a view inside a record tile, with the tile's position.
 */
public interface RecordItemClickListener {
	void onRecordItemClick(View v, int position);
}
