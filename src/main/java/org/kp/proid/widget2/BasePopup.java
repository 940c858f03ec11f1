/*
 * Makes one PopupWindow lazily and reuses it. preparePopup creates the window on first use and
 * calls onCreateContent once, then calls onPreShow on every show. showPopup or setContent then
 * centres the window. Touches reach onTouch first: a subclass's interceptTouch may consume them,
 * and touches outside the content dismiss the popup.
 */
package org.kp.proid.widget2;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow based popup. The content is created once by onCreateContent on first show;
 * onPreShow runs before every show.
 */
public class BasePopup implements View.OnTouchListener {
    public View anchorView;
    /**
     * Null until the first preparePopup, so setContentView and setOnDismissListener need a show or
     * preparePopup to have run first.
     */
    protected PopupWindow popupWindow;

    public BasePopup(View anchor) {
        this.anchorView = anchor;
    }

    protected void preparePopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(anchorView.getContext());
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // focusable, so the content gets key events and an outside touch closes it
            popupWindow.setFocusable(true);
            popupWindow.setTouchInterceptor(this);
            // Runs after the window exists, so a subclass can call setContentView from here.
            onCreateContent();
        }
        onPreShow();
    }

    protected void onCreateContent() {
    }

    protected void onPreShow() {
    }

    protected boolean interceptTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (interceptTouch(v, event))
            return true;
        // An outside touch goes through dismiss(), which a subclass may refuse.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getY() < 0 || event.getX() >= v.getWidth() || event.getY() >= v.getHeight())) {
            // Reached for ACTION_OUTSIDE, or for ACTION_DOWN outside the view's 0..width by
            // 0..height box, since && binds tighter than ||.
            dismiss();
            return true;
        }
        return false;
    }

    protected void setContentView(View view) {
        popupWindow.setContentView(view);
    }

    /**
     * Sets the content and shows the popup.
     */
    protected void setContent(View view) {
        // onCreateContent runs before this view is set, so the given view replaces any content set
        // there.
        preparePopup();
        setContentView(view);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    protected void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * Shows the popup in the middle of the anchor's window.
     */
    protected void showPopup() {
        preparePopup();
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void show() {
        showPopup();
    }

    public boolean dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Always true here, even if the window was never made.
        return true;
    }

    public boolean isShowing() {
        // False before the first show.
        return popupWindow != null && popupWindow.isShowing();
    }
}
