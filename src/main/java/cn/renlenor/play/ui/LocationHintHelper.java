/*
 * attachView stores and hides the view, showAt places it, shows it and posts this Runnable, and
 * run hides it. attachView must come before showAt.
 */
package cn.renlenor.play.ui;

import android.view.View;

/**
 * 错误落子的位置提示：在棋盘像素 (x,y) 处短暂显示 gamepan_location
 */
public class LocationHintHelper implements Runnable {
    private View hintView;

    public void attachView(View v) {
        hintView = v;
        hintView.setVisibility(View.INVISIBLE);
    }

    /**
     * The view is centred on (x, y) of its parent, the board's frame, and hides again after one
     * second.
     */
    public void showAt(int x, int y) {
        // Dropping the pending hide first makes a repeated call restart the one-second timer.
        hintView.removeCallbacks(this);
        // Uses the layout-param sizes, so the view needs a fixed pixel size. Example: a width of
        // 60 at x = 200 gives setX(170).
        hintView.setX(x - hintView.getLayoutParams().width / 2);
        hintView.setY(y - hintView.getLayoutParams().height / 2);
        hintView.setVisibility(View.VISIBLE);
        hintView.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        hintView.setVisibility(View.INVISIBLE);
    }
}
