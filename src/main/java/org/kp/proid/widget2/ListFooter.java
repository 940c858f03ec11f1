/*
 * Inflates the load-more footer layout and keeps references to its description text and progress
 * view; FooterScrollListener adds root to the list and finishRefresh removes it.
 */
package org.kp.proid.widget2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.kp.R;

public class ListFooter {
    final PullToRefresh owner;
    public View root;
    public TextView descText;
    public View progressView;

    public ListFooter(PullToRefresh owner, LayoutInflater inflater) {
        this.owner = owner;
        this.root = inflater.inflate(R.layout.klistview_footer, null);
        this.descText = (TextView) this.root.findViewById(R.id.refresh_list_footer_descr);
        this.progressView = this.root.findViewById(R.id.refresh_list_footer_progress);
    }
}
