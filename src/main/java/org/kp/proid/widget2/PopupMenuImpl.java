/*
 * Item popup for Honeycomb and later, backed by PopupMenu; it fills the menu from the items when
 * built and reports clicks to the listener.
 */
package org.kp.proid.widget2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PopupMenuImpl extends ItemPopup implements PopupMenu.OnMenuItemClickListener {
    private PopupMenu menu;

    protected PopupMenuImpl(Context context, View anchor, CharSequence[] items) {
        super(context, anchor, items);
        this.menu = new PopupMenu(context, anchor);
        this.menu.setOnMenuItemClickListener(this);
        populateMenu();
    }

    @Override
    public void show() {
        this.menu.show();
    }

    @Override
    public void dismiss() {
        this.menu.dismiss();
    }

    protected void populateMenu() {
        menu.getMenu().clear();
        for (int i = 0; i < this.items.length; i++) {
            // Using the index as item id lets onMenuItemClick look the text up again; clearing
            // first keeps a repeated call from adding duplicates.
            menu.getMenu().add(Menu.NONE, i, i, this.items[i]);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (this.listener != null) {
            this.listener.onItemSelected(item.getItemId(), this.items[item.getItemId()], tag);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
