/*
 * Inflates the pull-to-refresh header and keeps its arrows, progress view and texts, along with
 * the measured height and current top margin that the pull animation works with. setState swaps
 * the title text and which indicator is visible for the pull states.
 */
package org.kp.proid.widget2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.kp.R;

public class ListHeader {
    final PullToRefresh owner;
    public View root;
    public View headerView;
    public ImageView arrowDown;
    public ImageView arrowUp;
    public View progressView;
    public TextView titleText;
    public TextView lastUpdateText;
    /**
     * Measured once in PullToRefresh.attach; a top margin of minus this value hides the header
     * completely above the list.
     */
    public int headerHeight;
    /**
     * Written together with the layout margin by setHeaderMargin, and decremented directly by the
     * hide animation. Positive means pulled past full height, 0 means exactly showing, and
     * negative means partly or fully hidden.
     */
    public int offset;

    public ListHeader(PullToRefresh owner, LayoutInflater inflater) {
        this.owner = owner;
        this.root = inflater.inflate(R.layout.klistview_header, null);
        this.headerView = this.root.findViewById(R.id.refresh_list_header_header);
        this.arrowDown = (ImageView) this.root.findViewById(R.id.refresh_list_header_imgdown);
        this.arrowUp = (ImageView) this.root.findViewById(R.id.refresh_list_header_imgup);
        this.progressView = this.root.findViewById(R.id.refresh_list_header_progress);
        this.titleText = (TextView) this.root.findViewById(R.id.refresh_list_header_title);
        this.lastUpdateText = (TextView) this.root.findViewById(R.id.refresh_list_header_last_update);
    }

    /**
     * State 3 shows only the progress view, state 2 only the up arrow, and any other state only the
     * down arrow.
     */
    public void setState(int state) {
        if (state == 3) {
            this.titleText.setText("正在刷新");
            this.arrowDown.setVisibility(View.GONE);
            this.arrowUp.setVisibility(View.GONE);
            this.progressView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            this.titleText.setText("释放刷新");
            this.arrowDown.setVisibility(View.GONE);
            this.arrowUp.setVisibility(View.VISIBLE);
            this.progressView.setVisibility(View.GONE);
        } else {
            // Any value other than 2 or 3, including the idle state 1, falls here.
            this.titleText.setText("下拉刷新");
            this.arrowDown.setVisibility(View.VISIBLE);
            this.arrowUp.setVisibility(View.GONE);
            this.progressView.setVisibility(View.GONE);
        }

    }
}
