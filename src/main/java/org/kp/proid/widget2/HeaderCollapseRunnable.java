/*
 * Animates the released header back to its rest position, then either starts a refresh or returns
 * to the idle state.
 */
package org.kp.proid.widget2;

class HeaderCollapseRunnable implements Runnable {
    final PullToRefresh owner;

    HeaderCollapseRunnable(PullToRefresh owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Drops any queued copy of itself before reposting, so only one step is pending.
        owner.handler.removeCallbacks(this);

        if (owner.header.offset > 0) {
            // Each step shrinks the offset to three quarters, every 5 ms, until integer division
            // brings it to 0.
            owner.handler.sendEmptyMessage(1);
            owner.handler.postDelayed(this, 5);
        } else {
            // Only a header released in state 2 with a listener set begins a refresh.
            if (owner.state == 2 && owner.listener != null) {
                owner.loading.set(true);
                owner.setState(3);
                owner.listener.onRefresh();
            } else {
                owner.setState(1);
            }
            owner.handler.sendEmptyMessage(2);
        }
    }
}
