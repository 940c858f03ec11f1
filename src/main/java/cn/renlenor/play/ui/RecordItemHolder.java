/*
 * bindView finds the views once and stores the holder as the root's tag. bind fills the views from
 * a RecordItem and remembers its position. Clicks on the option view go to the listener with that
 * position, so a reused tile reports the item it now shows.
 */
package cn.renlenor.play.ui;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RecordItem;

/**
 * Views of one record: a grid tile, or the info panel of the record view. The event and player
 * texts may hold the search highlight tags, so they are set from HTML.
 */
public class RecordItemHolder implements View.OnClickListener {
	public View view;
	public View optionView;
	public ImageView gopanIcon;
	private TextView eventText, dateText, blackText, whiteText, resultText;
	private RecordItemClickListener listener;
	private int position;

	public void bindView(View root, RecordItemClickListener l) {
		view = root;
		listener = l;
		// The option view may be absent from the layout, in which case it gets no click listener.
		optionView = root.findViewById(R.id.record_item_option);
		gopanIcon = (ImageView) root.findViewById(R.id.record_item_gopan);
		eventText = (TextView) root.findViewById(R.id.record_item_event);
		dateText = (TextView) root.findViewById(R.id.record_item_date);
		blackText = (TextView) root.findViewById(R.id.record_item_black);
		whiteText = (TextView) root.findViewById(R.id.record_item_white);
		resultText = (TextView) root.findViewById(R.id.record_item_result);
		if (optionView != null)
			optionView.setOnClickListener(this);
		// Code that holds only the view can get this holder back through getTag.
		root.setTag(this);
	}

	public void bind(int position, RecordItem r) {
		this.position = position;
		eventText.setText(Html.fromHtml(r.event));
		dateText.setText(r.date);
		// Name and rank are joined by one space, and both parts go through HTML so any tags inside
		// them render.
		blackText.setText(Html.fromHtml(r.blackPlayer + " " + r.blackRank));
		whiteText.setText(Html.fromHtml(r.whitePlayer + " " + r.whiteRank));
		resultText.setText(r.result);
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onRecordItemClick(v, position);
	}
}
