/*
 * Keeps one selected tab among views found under a container. init must run first, because it
 * creates the tab list. bind looks up each id, skips ids with no view, and makes the selector the
 * click listener of each new tab. A click on a bound tab calls select with notification on. init
 * and bind both return the selector so calls can be chained.
 */
package cn.renlenor.play.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TabSelector implements View.OnClickListener {
    private View container;
    private TabSelectListener listener;
    private List tabs;

    public TabSelector init(View view, TabSelectListener tabSelectListener) {
        this.container = view;
        this.tabs = new ArrayList();
        this.listener = tabSelectListener;
        return this;
    }

    public TabSelector bind(int... resourceIds) {
        for (int i : resourceIds) {
            View tab = this.container.findViewById(i);
            if (tab != null) {
                // A view bound twice is kept only once, so its listener and list entry are not
                // duplicated.
                if (!this.tabs.contains(tab)) {
                    tab.setOnClickListener(this);
                    this.tabs.add(tab);
                }
            }
        }
        return this;
    }

    /**
     * Every other tab is deselected. The listener fires only if notifyListener is set and the
     * matching tab was not already selected, so reselecting or an unknown id stays silent.
     */
    public void select(int resId, boolean notifyListener) {
        boolean hasChanged = false;
        for (View tab : (List<View>) this.tabs) {
            if (tab.getId() == resId) {
                if (!tab.isSelected()) {
                    tab.setSelected(true);
                    hasChanged = true;
                }
            } else {
                tab.setSelected(false);
            }
        }
        if (hasChanged && notifyListener && this.listener != null) {
            this.listener.onTabSelected(resId);
        }
    }

    @Override
    public void onClick(View view) {
        // Only views bound through bind can change the selection.
        if (this.tabs.contains(view)) {
            select(view.getId(), true);
        }
    }
}
