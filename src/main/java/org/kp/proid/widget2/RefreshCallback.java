package org.kp.proid.widget2;

/**
 * Both callbacks run with loading set; call PullToRefresh.finishRefresh when done.
 */
public interface RefreshCallback {
    void onRefresh();

    void onLoadMore();
}
