/*
 * Turns vertical drags at the top of the list into header movement. A down event records the start
 * position only when the first item is visible. Moves shift the header and pick state 1 or 2 by
 * how far it is pulled, and an up event starts the collapse animation.
 */
package org.kp.proid.widget2;

import android.view.MotionEvent;
import android.view.View;

class PullTouchListener implements View.OnTouchListener {
    final PullToRefresh owner;

    PullTouchListener(PullToRefresh owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.pullEnabled && !owner.loading.get() && owner.state != 3) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // track the pull only when the list is at its top
                    owner.lastTouchY = owner.listView.getFirstVisiblePosition() == 0 ? event
                            .getY() : -1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Starts tracking from the first move if the list was not at the top when the
                    // finger went down.
                    if (-1 == owner.lastTouchY) {
                        owner.lastTouchY = event.getY();
                    } else if (owner.state != 3
                            && owner.listView.getFirstVisiblePosition() == 0) {
                        float delta = event.getY() - owner.lastTouchY;
                        if (delta > owner.pullDistance) {
                            // The header follows 80% of the drag. With a 60 px header, a 100 px
                            // drag gives margin 20 and state 1, and a 150 px drag gives 60, which
                            // is over half the height, so state 2.
                            owner.setHeaderMargin((int) (delta * 0.8f) - owner.header.headerHeight);
                            if (owner.header.offset > owner.header.headerHeight / 2) {
                                owner.setState(2);
                            } else {
                                owner.setState(1);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (owner.lastTouchY != -1 && owner.listView.getFirstVisiblePosition() == 0) {
                        owner.handler.postDelayed(new HeaderCollapseRunnable(owner), 5l);
                    }
                    break;
            }
        }

        // Always passes the event on, so the list still scrolls normally.
        return v.onTouchEvent(event);
    }
}
