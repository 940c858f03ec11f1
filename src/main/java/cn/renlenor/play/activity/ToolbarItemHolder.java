/*
 * Caches a toolbar grid cell's label view so that recycled cells skip findViewById.
 */
package cn.renlenor.play.activity;

import android.widget.TextView;

class ToolbarItemHolder {
  final FormalPediaActivity pediaActivity;
  TextView label;

  ToolbarItemHolder(FormalPediaActivity activity) {
    pediaActivity = activity;
  }
}
