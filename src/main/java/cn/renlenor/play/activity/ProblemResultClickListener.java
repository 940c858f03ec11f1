/*
 * Handles a tap on the result popup: a finished task asks for confirmation first, and any other
 * result moves on at once.
 */
package cn.renlenor.play.activity;

import android.view.View;

class ProblemResultClickListener implements View.OnClickListener {
	final ProblemResultPopup popup;
	
	ProblemResultClickListener(ProblemResultPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		if (popup.taskSucceeded) {
			popup.showCongrats();
		} else {
			popup.goNext();
		}
	}
}
