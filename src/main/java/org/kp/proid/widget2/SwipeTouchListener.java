/*
 * Feeds touches into a GestureDetector whose listener calls the three hooks here; they do nothing
 * in this class, and a subclass overrides them.
 */
package org.kp.proid.widget2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Provides swipe detection handling for view controls
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private GestureDetector detector = null;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    public void onSwipeRight() {
        // Stub
    }

    public void onLongPress(MotionEvent event) {
        // Stub
    }

    public void onSwipeLeft() {
        // Stub
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = detector.onTouchEvent(event);
        if (result) {
            // if swipe gesture, then cancel other touch event
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            view.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
        return result;
    }
}
