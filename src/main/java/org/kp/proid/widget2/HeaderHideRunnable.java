/*
 * Slides the header up in 10 ms steps until it is fully hidden, then resets the pull state.
 */
package org.kp.proid.widget2;

import java.util.Date;

import org.kp.proid.AppConfig;

class HeaderHideRunnable implements Runnable {
    final PullToRefresh owner;

    HeaderHideRunnable(PullToRefresh owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.removeCallbacks(this);

        // The loop ends once the negative offset reaches the header height, for example offset -60
        // with height 60.
        if (owner.header.headerHeight + owner.header.offset > 0) {
            owner.handler.sendEmptyMessage(3);
            owner.handler.postDelayed(this, 10l);
        } else {
            if (owner.state == 3) {
                // Only a finished refresh updates the last-update time.
                owner.header.lastUpdateText.setText("上次更新于:  " + AppConfig.dateFormat.format(new Date()));
            }
            owner.setState(1);
            // -1 means no pull is being tracked.
            owner.lastTouchY = -1;
        }
    }
}
