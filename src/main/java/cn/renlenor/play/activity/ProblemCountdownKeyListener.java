/*
 * Handles two early closes of the countdown popup, a BACK key on its content or a dismiss while
 * seconds remain, by zeroing the countdown and leaving the stage screen.
 */
package cn.renlenor.play.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class ProblemCountdownKeyListener implements View.OnKeyListener, PopupWindow.OnDismissListener {
	final ProblemCountdownPopup popup;
	
	ProblemCountdownKeyListener(ProblemCountdownPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Zeroed first because the popup's dismiss refuses while remainingSeconds is above
			// zero.
			popup.activity.remainingSeconds=0;
			popup.dismiss();
			popup.activity.onBackPressed();
			ret = true;
		}
		
		return ret;
	}

	@Override
	public void onDismiss() {
		// Closed by BACK while time remains: leave the screen, as onKey does.
		if (popup.activity.remainingSeconds > 0) {
			popup.activity.remainingSeconds = 0;
			popup.activity.onBackPressed();
		}
	}
}
