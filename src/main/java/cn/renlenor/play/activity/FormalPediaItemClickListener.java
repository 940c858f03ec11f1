/*
 * Turns a tap on a list row into playback of the entry at the same index in the activity's nodes
 * array.
 */
package cn.renlenor.play.activity;

import android.view.View;
import android.widget.AdapterView;

class FormalPediaItemClickListener implements AdapterView.OnItemClickListener {
  final FormalPediaActivity pediaActivity;

  FormalPediaItemClickListener(FormalPediaActivity activity) {
    pediaActivity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Taps are ignored while tryNode is non-null; the position indexes nodes directly, so it must
    // be below that array's length.
    if (pediaActivity.tryNode == null) {
      pediaActivity.playNode(pediaActivity.nodes[position]);
    }
  }
}
