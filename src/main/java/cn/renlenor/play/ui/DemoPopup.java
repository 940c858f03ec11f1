/*
 * Popup anchored to a view that shows the demo purchase layout; tapping anywhere on it runs
 * DemoPopupClickListener.
 */
package cn.renlenor.play.ui;

import android.view.View;

import cn.renlenor.play.R;
import org.kp.proid.widget2.BasePopup;

class DemoPopup extends BasePopup {
	public DemoPopup(View anchor) {
		super(anchor);
	}

	@Override
	protected void showPopup() {
		View contentView = View.inflate(anchorView.getContext(), R.layout.demo_buy_popup, null);
		contentView.setOnClickListener(new DemoPopupClickListener(this));
		setContent(contentView);
	}
}
