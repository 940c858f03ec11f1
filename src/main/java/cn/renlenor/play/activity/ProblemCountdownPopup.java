/*
 * Shows a popup that tells the player how many seconds remain before answering, reading the count
 * from the activity's remainingSeconds. The activity refreshes the text with updateCountdown and
 * closes it with finishCountdown. dismiss only goes through once the count is below 1, so any path
 * that closes it early must zero remainingSeconds first, as the key listener does.
 */
package cn.renlenor.play.activity;

import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.renlenor.play.R;

import org.kp.proid.AppConfig;
import org.kp.proid.widget2.BasePopup;

class ProblemCountdownPopup extends BasePopup {
	final ProblemStageActivity activity;
	private TextView countdownText;
	
	public ProblemCountdownPopup(ProblemStageActivity activity, View anchorView) {
		super(anchorView);
		this.activity = activity;
	}

	@Override
	protected void onCreateContent() {
		LayoutInflater inflater= LayoutInflater.from(anchorView.getContext());
		View layout = inflater.inflate(R.layout.problem_countdown_popup, null);
		countdownText = (TextView)layout.findViewById(R.id.problem_countdown_text);
		// countdownText is assigned just above, so updateCountdown cannot run before
		// onCreateContent has built the layout.
		updateCountdown();
		
		// Lets the layout hold focus so its OnKeyListener receives the BACK key.
		layout.setFocusableInTouchMode(true);
		ProblemCountdownKeyListener keyListener = new ProblemCountdownKeyListener(this);
		layout.setOnKeyListener(keyListener);
		// Newer systems let the popup's own frame take BACK and close it directly.
		setOnDismissListener(keyListener);
		
		setContentView(layout);
	}
	
	public void show() {
		preparePopup();
		
		popupWindow.setAnimationStyle(R.style.proid_anim_grow_from_bottom);
		popupWindow.showAtLocation(anchorView, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, 300);
	}

	@Override
	protected void onPreShow() {
		popupWindow.setBackgroundDrawable(null);
	}
	
	public void updateCountdown() {
		// The number is wrapped in HTML to show bold and red, and Html.fromHtml turns that markup
		// into styled text.
		String tipMsg = String.format(AppConfig.locale,
				"请思考&nbsp;<font color=\"#FF0000\"><b>%d</b></font>&nbsp;秒后再解答！", 
				activity.remainingSeconds);
		countdownText.setText(Html.fromHtml(tipMsg));
	}
	
	/**
	 * Called at 0 seconds, so dismiss no longer refuses.
	 */
	final void finishCountdown() {
		dismiss();
	}

	@Override
	public boolean dismiss() {
		if (activity.remainingSeconds < 1) {
			return super.dismiss();
		}
		return false;
	}
}
