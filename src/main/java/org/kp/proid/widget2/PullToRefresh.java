/*
 * Adds pull-to-refresh and load-more behaviour to a ListView. attach must run first: it builds the
 * header, footer, handler and the touch and scroll listeners, which all read and write this
 * object's shared state. state holds 1 when idle, 2 when pulled far enough to refresh and 3 while
 * refreshing. loading blocks new pulls and loads until finishRefresh clears it.
 */
package org.kp.proid.widget2;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.kp.R;
import org.kp.proid.AppConfig;
import org.kp.proid.util.DisplayUtils;

public class PullToRefresh {
    protected ListView listView;
    protected ListHeader header;
    protected ListFooter footer;
    RefreshCallback listener;
    /**
     * Runs the animation steps and messages on the looper of the thread that called attach.
     */
    Handler handler;

    int state;
    /**
     * Minimum finger travel, 32 dp converted to pixels, before the header starts to follow the
     * pull.
     */
    float pullDistance;
    float lastTouchY;
    boolean pullEnabled;
    boolean footerEnabled;
    AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Keeps header.offset equal to the top margin, so the animations can read the current
     * position.
     */
    void setHeaderMargin(int offset) {
        header.offset = offset;
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) header.headerView.getLayoutParams();
        mp.setMargins(0, offset, 0, 0);
        header.headerView.setLayoutParams(mp);
    }

    final void setState(int newState) {
        state = newState;
        header.setState(newState);
    }

    public void finishRefresh() {
        // Only an active refresh needs the header hidden again; the same call removes the footer
        // for a finished load-more.
        if (pullEnabled && state == 3) {
            handler.postDelayed(new HeaderHideRunnable(this), 10l);
        }
        if (footerEnabled && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footer.root);
        }
        loading.set(false);
    }

    public void attach(ListView listView) {
        this.pullEnabled = true;
        this.footerEnabled = true;

        this.listView = listView;
        handler = new Handler(new RefreshHandlerCallback(this));
        pullDistance = DisplayUtils.dpToPx(32.0f);

        LayoutInflater inflater = LayoutInflater.from(this.listView.getContext());
        // header view
        header = new ListHeader(this, inflater);
        header.titleText.setText(R.string.klistview_pullrefresh);
        header.lastUpdateText.setText(this.listView.getContext().getString(R.string.klistview_lastrtime)
                + AppConfig.dateFormat.format(new Date()));
        this.listView.addHeaderView(header.root);
        // footer view
        footer = new ListFooter(this, inflater);
        // The header must be measured before its height is used to hide it above the list in the
        // last step.
        DisplayUtils.measureView(header.headerView);
        header.headerHeight = header.headerView.getMeasuredHeight();

        this.listView.setOnTouchListener(new PullTouchListener(this));
        this.listView.setOnScrollListener(new FooterScrollListener(this));

        loading.set(false);
        setState(1);
        // init header view margin.
        setHeaderMargin(-header.headerHeight);
    }

    public void setListener(RefreshCallback listener) {
        this.listener = listener;
    }
}
