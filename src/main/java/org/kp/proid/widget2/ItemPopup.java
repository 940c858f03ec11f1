/*
 * Base for an anchored item popup that holds the items, a user tag and a click listener the
 * subclass reports to. A factory picks the implementation by platform level, and the fluent
 * setters return this for chaining.
 */
package org.kp.proid.widget2;

import android.content.Context;
import android.os.Build;
import android.view.View;

public abstract class ItemPopup {
    protected Context context;
    protected View anchor; // anchor
    protected CharSequence[] items;// menu items
    protected Object tag;// user data
    protected ItemClickListener listener;

    protected ItemPopup(Context context, View anchor, CharSequence[] items) {
        this.context = context;
        this.anchor = anchor;
        this.items = items;
    }

    public static ItemPopup create(Context context, View anchor, CharSequence[] items) {
        // Below Honeycomb, a ListView inside a PopupWindow is used, since PopupMenu only exists
        // from that level.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new ListPopupImpl(context, anchor, items) :
                new PopupMenuImpl(context, anchor, items);
    }

    public ItemPopup setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ItemPopup setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract void show();
    public abstract void dismiss();
}
