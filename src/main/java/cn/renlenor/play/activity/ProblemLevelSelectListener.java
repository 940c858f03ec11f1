/*
 * Takes a page choice from a popup dialog and reloads the stages for that page.
 */
package cn.renlenor.play.activity;

import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

class ProblemLevelSelectListener implements KPopupCallback {
	final ProblemLevelActivity activity;
	
	ProblemLevelSelectListener(ProblemLevelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(int requestId, Object userData) {
	}

	@Override
	public void onResult(KPopupDialogFragment dialog, int requestId, Object userData,
			Object data) {
		// userData carries a 1-based page number as text, and subtracting 1 gives the 0-based
		// pageIndex, so choosing 3 loads index 2.
		activity.pageIndex = StringUtils.parseInt(userData.toString()) - 1;
		new ProblemStageLoadTask(activity).execute();
	}
}
