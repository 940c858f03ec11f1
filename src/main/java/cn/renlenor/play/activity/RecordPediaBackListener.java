/*
 * Handles the header of RecordPediaActivity. Back goes to the activity's back handling. The option
 * button opens the create menu in mine mode and starts an online update otherwise.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class RecordPediaBackListener extends HeaderListener {


    final RecordPediaActivity activity;

    RecordPediaBackListener(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void onOptionClick(View v) {
        if (activity.mineMode) {
            activity.showCreateMenu();
        } else {
            activity.startOnlineUpdate();
        }
    }
}
