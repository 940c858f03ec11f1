/*
 * Classifies flings as left or right swipes and forwards long presses to the owning touch
 * listener.
 */
package org.kp.proid.widget2;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeTouchListener owner;

    SwipeGestureListener(SwipeTouchListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;

        try {
            // The detector can report a fling without its starting event, so both events must be
            // present.
            if (e1 != null && e2 != null) {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // A fling counts only when sideways travel beats vertical travel and exceeds 100
                // px; for example, dx -150 and dy 40 is a left swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100) {
                        if (diffX > 0) {
                            this.owner.onSwipeRight();
                        } else {
                            this.owner.onSwipeLeft();
                        }
                        // true only for a recognised swipe, which makes the owner cancel the
                        // view's own touch handling.
                        result = true;
                    }
                }

            }
        } catch (Exception e) {
            Log.d("KSwipeTouchListener", "onFling", e);
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        this.owner.onLongPress(e);
    }
}
