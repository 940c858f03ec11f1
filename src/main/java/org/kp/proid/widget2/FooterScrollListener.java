/*
 * Starts a load-more request when scrolling settles with the last item visible. It shares the
 * loading flag with the pull handler, so a new request cannot start while a pull or load is
 * running.
 */
package org.kp.proid.widget2;

import android.widget.AbsListView;

// shows the footer and loads more items when the list stops at its last item
class FooterScrollListener implements AbsListView.OnScrollListener {
    final PullToRefresh owner;

    FooterScrollListener(PullToRefresh owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.footerEnabled && !owner.loading.get() && view.getCount() > 0
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && owner.listener != null) {
            // Set before calling the listener; finishRefresh clears it and removes the footer.
            owner.loading.set(true);
            // Adds the footer only when the list has none, so a second load does not add it again.
            if (owner.listView.getFooterViewsCount() == 0) {
                owner.listView.addFooterView(owner.footer.root);
            }
            owner.listener.onLoadMore();
        }
    }
}
