/*
 * Pre-Honeycomb item popup: a ListView of the items inside a focusable PopupWindow shown below the
 * anchor. The window is sized from the measured rows each time it is shown. A row click closes the
 * window and reports the row index and text to the listener.
 */
package org.kp.proid.widget2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopupImpl extends ItemPopup implements AdapterView.OnItemClickListener {
    private PopupWindow popup;
    /**
     * Field initializers run after the superclass constructor returns, so context and items are
     * already set here.
     */
    private ListView listView = new ListView(context);
    private ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, items);

    protected ListPopupImpl(Context context, View anchor, CharSequence[] items) {
        super(context, anchor, items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

        this.popup = new PopupWindow(context);
        this.popup.setFocusable(true);
        this.popup.setContentView(this.listView);
    }

    /**
     * Measures each row unconstrained, then sizes the window to the widest row plus 10 and the
     * summed heights plus dividers plus 8. For example, three 48 px rows, a widest row of 200 px
     * and 1 px dividers give 210 by 155.
     */
    private void measureContent() {
        int content = 0;
        int width = 0;
        for (int i = 0; i < this.items.length; i++) {
            View view = this.adapter.getView(i, null, this.listView);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(width, view.getMeasuredWidth());
            content += view.getMeasuredHeight();
        }
        // margin
        this.popup.setWidth(width + 10);
        this.popup.setHeight(this.listView.getDividerHeight() * this.items.length
                + content + 8);
    }

    @Override
    public void show() {
        this.measureContent();
        this.popup.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        this.popup.dismiss();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.listener != null) {
            this.popup.dismiss();
            // position indexes items directly because the adapter holds no header rows.
            this.listener.onItemSelected(position, this.items[position], tag);
        }
    }
}
