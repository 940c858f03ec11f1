/*
 * Supplies a grid of single-letter labels whose count is set by the pedia loader, and hides the
 * grid when the count is zero. Each item's value and id are its position.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renlenor.play.R;

class ToolbarAdapter extends BaseAdapter {
  final FormalPediaActivity pediaActivity;
  /**
   * The grid shows exactly itemCount labels.
   */
  private int itemCount = 0;

  public ToolbarAdapter(FormalPediaActivity activity) {
    pediaActivity = activity;
  }

  public void setItemCount(int count) {
    // The grid is redrawn only when the count actually changes.
    if (count != itemCount) {
      itemCount = count;
      notifyDataSetChanged();
    }
    // Visibility is rechecked even when the count is unchanged. The grid is hidden when there are
    // no items.
    int visibility = (itemCount > 0) ? View.VISIBLE : View.GONE;
    if (visibility != pediaActivity.toolGrid.getVisibility()) {
      pediaActivity.toolGrid.setVisibility(visibility);
    }
  }

  /**
   * Each item is its own position, boxed as an Integer.
   */
  public Integer getPosition(int pos) {
    return pos;
  }

  @Override
  public int getCount() {
    return itemCount;
  }

  @Override
  public Object getItem(int position) {
    return getPosition(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ToolbarItemHolder holder;
    if (view == null) {
      // A new cell is inflated and tagged with a holder, and recycled cells reuse that tag.
      view = pediaActivity.inflater.inflate(R.layout.gamepan_toolbar_item, parent, false);
      holder = new ToolbarItemHolder(pediaActivity);
      holder.label = (TextView) view.findViewById(android.R.id.text1);
      view.setTag(holder);
    } else {
      holder = (ToolbarItemHolder) view.getTag();
    }
    // Positions 0 to 25 give 'A' to 'Z', and from 26 on the letters start again at 'a'; for
    // example, position 27 gives 'a' + 1 = 'b'.
    char ch = (char) (position < 26 ? 'A' + position : 'a' + position - 26);
    holder.label.setText(String.valueOf(ch));
    return view;
  }
}
