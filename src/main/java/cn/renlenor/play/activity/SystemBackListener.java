/*
 * Header listener for SystemActivity. Its back button only calls the activity's back handling, and
 * the option click is not overridden here.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.ui.HeaderListener;

class SystemBackListener extends HeaderListener {


    final SystemActivity activity;

    SystemBackListener(SystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick(View v) {
        activity.onBackPressed();
    }
}
