/*
 * Applies the header animation steps that the collapse and hide runnables post to the handler.
 */
package org.kp.proid.widget2;

import android.os.Handler;
import android.os.Message;

class RefreshHandlerCallback implements Handler.Callback {
    final PullToRefresh owner;

    RefreshHandlerCallback(PullToRefresh owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Shrinks a pulled header by a quarter each step, for example from 40 to 30.
                owner.setHeaderMargin(owner.header.offset * 3 / 4);
                break;
            case 2:
                if (owner.state != 3) {
                    owner.handler.postDelayed(new HeaderHideRunnable(owner), 10);
                }
                // falls through
            case 3:
                owner.header.offset--;
                if (owner.header.offset < 0) {
                    // Each step moves the header up faster: starting from 0, the margin goes -1,
                    // -2, -4, -6, -9.
                    owner.setHeaderMargin(owner.header.offset * 4 / 3);
                }
                break;
        }

        // false lets the Handler's own handleMessage run as well.
        return false;
    }
}
