/*
 * Lists one page of a level's stages, showing each stage's index, a clear flag and a board
 * thumbnail requested from the activity's image loader. The row whose stage id equals the level's
 * progress is marked selected.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.ProblemStage;

/**
 * 普通关卡(过关练习)列表的适配器
 * 
 */
class ProblemStageAdapter extends BaseAdapter {
	/**
	 * Reads and shows activity.stages directly. Callers must call notifyDataSetChanged after
	 * changing that list.
	 */
	final ProblemLevelActivity activity;
	/**
	 * Stays 0 until set. The clear flag is sized to half of it only when a row is inflated, so a
	 * later change does not resize existing rows.
	 */
	int iconSize = 0;
		
	ProblemStageAdapter(ProblemLevelActivity activity) {
		this.activity = activity;
	}
	
	public ProblemStage getStage(int position) {
		return (ProblemStage)activity.stages.get(position);
	}
	
	@Override
	public int getCount() {
		return activity.stages.size();
	}

	@Override
	public Object getItem(int position) {
		return getStage(position);
	}

	@Override
	public long getItemId(int position) {
		return ((ProblemStage)activity.stages.get(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProblemStage stage = getStage(position);
		ProblemStageViewHolder vh;
		
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.problem_stage_item, parent, false);
			vh = new ProblemStageViewHolder(activity);
			vh.gopanView = (ImageView)convertView.findViewById(R.id.stage_item_gopan);
			vh.clearFlagView = (ImageView)convertView.findViewById(R.id.stage_item_clearflag);
			ViewGroup.LayoutParams lp = vh.clearFlagView.getLayoutParams();
			if (lp!=null) {
				lp.width=iconSize/2;
				lp.height=iconSize/2;
			}
			vh.indexView = (TextView)convertView.findViewById(R.id.level_item_index);
			convertView.setTag(vh);
		} else {
			vh = (ProblemStageViewHolder)convertView.getTag();
		}
		
		// Marks the row of the stage the level's progress points at.
		vh.indexView.setSelected(stage.id==activity.level.progress);
		vh.indexView.setText(activity.getString(R.string.stage_index_fmt, stage.id));
		// The flag's image level is the stage's seconds, which the save task sets when a stage is
		// solved.
		vh.clearFlagView.setImageLevel(stage.seconds);
		
		// The thumbnail is requested again only when the recycled row last showed a different
		// stage, and the background bitmap fills the view until the load replaces it.
		if (vh.stageId != stage.id) {
			vh.gopanView.setImageBitmap(activity.background);
			activity.imageLoader.load(vh.gopanView, 3, stage.content, iconSize, iconSize, iconSize/8);
			vh.stageId = stage.id;
		}
		
		return convertView;
	}

}
