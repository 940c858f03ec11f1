/*
 * Closes its popup, then opens a fixed web page in the browser using the anchor view's context.
 */
package cn.renlenor.play.ui;

import android.view.View;

import org.kp.proid.http.HttpClient;

class DemoPopupClickListener implements View.OnClickListener {
	final DemoPopup popup;

	DemoPopupClickListener(DemoPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		this.popup.dismiss();
		HttpClient.openInBrowser(this.popup.anchorView.getContext(), "http://www.boardgame.example/demo.htm");
	}
}
