/*
 * Feeds the activity's shared records list to a grid, one item layout per record. Items are read
 * straight from activity.records, so the count and contents follow whatever RecordLoadTask last
 * put there. getView reuses convertView and its RecordItemHolder, binds the record and shows the
 * placeholder. It then asks the activity's image loader to draw the record's SGF into the icon, at
 * the placeholder's size.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RecordItem;
import cn.renlenor.play.ui.RecordItemHolder;

import org.kp.proid.util.DisplayUtils;

class RecordPediaAdapter extends BaseAdapter {


    final RecordPediaActivity activity;

    RecordPediaAdapter(RecordPediaActivity activity) {
        this.activity = activity;
    }

    public RecordItem getRecordItem(int i) {
        return (RecordItem) activity.records.get(i);
    }

    @Override
    public int getCount() {
        return activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecordItem(position);
    }

    @Override
    public long getItemId(int position) {
        return ((RecordItem) activity.records.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordItemHolder holder;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.record_pedia_grid_item, parent, false);
            holder = new RecordItemHolder();
            holder.bindView(convertView, activity);
            holder.optionView.setVisibility(DisplayUtils.isTablet ? View.VISIBLE : View.GONE);
        } else {
            // A recycled view is expected to carry its RecordItemHolder as its tag, which this
            // cast assumes.
            holder = (RecordItemHolder) convertView.getTag();
        }
        final RecordItem item = getRecordItem(position);
        holder.bind(position, item);
        // The placeholder is set before the load request, so a recycled icon does not keep the
        // previous record's image while the loader works.
        holder.gopanIcon.setImageBitmap(activity.placeholder);
        activity.imageLoader.load(holder.gopanIcon, 2, item.sgf, activity.placeholder.getWidth(), activity.placeholder.getHeight(), 4);
        return convertView;
    }
}
