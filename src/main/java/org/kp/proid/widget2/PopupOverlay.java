/*
 * Shows a popup over a parent view whose content comes from the subclass. When BasePopup asks for
 * content through onCreateContent, showResult builds a view from param and passes it to
 * setPopupContent; start shows the popup and hidePopup dismisses it.
 */
package org.kp.proid.widget2;

import android.view.View;

/**
 * BasePopup over a parent view; subclasses build the content in showResult from param.
 */
public abstract class PopupOverlay extends BasePopup {
    protected Object param;

    public PopupOverlay(View parent, Object param) {
        super(parent);
        this.param = param;
    }

    protected abstract void showResult();

    @Override
    protected void onCreateContent() {
        showResult();
    }

    protected void setPopupContent(View view) {
        setContentView(view);
    }

    public void hidePopup() {
        dismiss();
    }

    public void start() {
        showPopup();
    }

    @Override
    public void showPopup() {
        super.showPopup();
    }
}
