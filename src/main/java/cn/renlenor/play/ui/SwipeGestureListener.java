/*
 * Reacts to left and right swipes on a game row only by writing a debug log line.
 */
package cn.renlenor.play.ui;

import android.content.Context;

import org.kp.proid.AppLog;
import org.kp.proid.widget2.SwipeTouchListener;

final class SwipeGestureListener extends SwipeTouchListener {
	SwipeGestureListener(Context context) {
		super(context);
	}

	@Override
	public void onSwipeRight() {
		AppLog.debug("Right");
	}

	@Override
	public void onSwipeLeft() {
		AppLog.debug("Left");
	}
}
