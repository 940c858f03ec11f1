/*
 * On each license result, ignoring its arguments, hides the activity's license button when the
 * session is demo or registered and shows it otherwise.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.LicenseCallback;

class SystemVisibilityCallback implements LicenseCallback {


    final SystemActivity activity;

    SystemVisibilityCallback(SystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String msg) {
        activity.licenseButton.setVisibility((AppState.session.demo || AppState.session.registered) ? View.GONE : View.VISIBLE);
    }
}
