/*
 * Opens the tapped record in RecordViewActivity. It passes the activity's mine mode and the record
 * at the tapped position in the shared list.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.renlenor.play.entry.RecordItem;

class RecordPediaItemClickListener implements AdapterView.OnItemClickListener {


    final RecordPediaActivity activity;

    RecordPediaItemClickListener(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordViewActivity.start(activity, activity.mineMode, (RecordItem) activity.records.get(position));
    }
}
