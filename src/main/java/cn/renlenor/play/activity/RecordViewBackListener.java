/*
 * Handles the header of RecordViewActivity. Back goes to the activity's back handling. The option
 * button opens the properties dialog, but only in edit mode with a tool bar present.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class RecordViewBackListener extends HeaderListener {


    final RecordViewActivity activity;

    RecordViewBackListener(RecordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void onOptionClick(View v) {
        if (activity.editMode && activity.makeToolBar != null) {
            activity.showPropsDialog(false);
        }
    }
}
