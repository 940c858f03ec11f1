/*
 * Shows sub-levels in a grid inside a popup dialog. Tapping one closes the dialog and opens that
 * level through the activity, and the cancel button only closes it. show must run before either
 * handler, since both use the dialog it creates.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.renlenor.play.R;
import org.kp.proid.widget2.KPopupDialogFragment;

import java.util.List;

/**
 * 显示棋谱次级分类的弹出框
 * 
 *
 */
class ProblemSublevelPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
	final ProblemMainActivity activity;
	private KPopupDialogFragment dialog;
	private GridView gridView;
	private ProblemLevelAdapter adapter;
	private List levels;
	
	ProblemSublevelPopup(ProblemMainActivity activity, List levels) {
		this.activity = activity;
		this.levels = levels;
	}
	
	final void show() {
		View dialogView = activity.inflater.inflate(R.layout.problem_sublevels_popup, null);
		gridView = (GridView)dialogView.findViewById(R.id.problem_sublevels_grid);
		// A new adapter on each show, holding the list given to the constructor.
		adapter = new ProblemLevelAdapter(activity, levels);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);	
		
		dialogView.findViewById(R.id.problem_sublevels_cancel).setOnClickListener(this);
		
		dialog = KPopupDialogFragment.newInstance(activity, 0, null);
		dialog.setCustomView(dialogView).setCancelableButton(false).showDialog();
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		// The adapter built in show resolves the position, so the level matches the grid's order.
		activity.openLevel(adapter.getLevel(position));
	}		
}
