/*
 * Shows a win or loss popup over a parent view, chosen by the Boolean passed at construction, and
 * closes it on any tap on its content.
 */
package cn.renlenor.play.activity;

import android.view.View;

import cn.renlenor.play.R;
import org.kp.proid.widget2.PopupOverlay;

class GnuGoResultDialog extends PopupOverlay implements View.OnClickListener {
  final GnuGoPlayActivity gnuGoActivity;

  public GnuGoResultDialog(GnuGoPlayActivity activity, View parent, Boolean result) {
    super(parent, result);
    gnuGoActivity = activity;
  }

  @Override
  protected void showResult() {
    // param is unboxed as the result flag, so it must not be null; true picks the youwin layout
    // and false the youlost layout.
    boolean youWin = (Boolean) param;
    View content = View.inflate(gnuGoActivity, youWin ? R.layout.youwin : R.layout.youlost,
        null);
    content.setOnClickListener(this);
    setPopupContent(content);
  }

  @Override
  public void onClick(View v) {
    hidePopup();
  }
}
