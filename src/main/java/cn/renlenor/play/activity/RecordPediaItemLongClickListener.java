/*
 * Opens the record menu for a long-pressed grid item, anchored on its board image. It returns true
 * so the long press is consumed and no normal item click follows.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.renlenor.play.R;

class RecordPediaItemLongClickListener implements AdapterView.OnItemLongClickListener {


    final RecordPediaActivity activity;

    RecordPediaItemLongClickListener(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showRecordMenu(view.findViewById(R.id.record_item_gopan), position);
        return true;
    }
}
