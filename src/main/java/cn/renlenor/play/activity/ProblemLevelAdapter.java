/*
 * Adapts a list of ProblemLevel entries to a list or grid, showing each level's title and stage
 * count through a recycled view holder. The constructor stores the given list itself, so a caller
 * that changes that list must then call notifyDataSetChanged.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.ProblemLevel;

import java.util.List;

/**
 * 出题样式/难度分类的适配器
 * 
 *
 */
class ProblemLevelAdapter extends BaseAdapter {
	final ProblemMainActivity activity;
	private List<ProblemLevel> levels;
	
	ProblemLevelAdapter(ProblemMainActivity activity, List<ProblemLevel> levels) {
		this.activity = activity;
		this.levels = levels;
	}
	
	public ProblemLevel getLevel(int position) {
		return levels.get(position);
	}
	
	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return getLevel(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the level's own id, not the position, as the row id.
		return getLevel(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProblemLevel level = getLevel(position);
		ProblemLevelViewHolder vh;
		
		// A row is inflated only when no recycled view is offered. Otherwise the holder kept in
		// the tag is reused, so the findViewById lookups run once per row view.
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.problem_level_item, parent, false);
			vh = new ProblemLevelViewHolder(activity);
			vh.titleView = (TextView)convertView.findViewById(R.id.level_item_title);
			vh.stageCountView = (TextView)convertView.findViewById(R.id.level_item_stagecnt);
			convertView.setTag(vh);
		} else {
			vh = (ProblemLevelViewHolder)convertView.getTag();
		}
		
		vh.titleView.setText(level.title);
		vh.stageCountView.setText(activity.getString(R.string.stage_total_fmt, level.stageCount));
		return convertView;
	}

}
