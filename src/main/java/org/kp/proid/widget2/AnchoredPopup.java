/*
 * Shows the prepared window as a drop-down below the anchor instead of centring it.
 */
package org.kp.proid.widget2;

import android.view.View;

/**
 * BasePopup shown as a drop-down below its anchor.
 */
public class AnchoredPopup extends BasePopup {
    public AnchoredPopup(View anchor) {
        super(anchor);
    }

    @Override
    protected void showPopup() {
        preparePopup();
        popupWindow.showAsDropDown(anchorView);
    }
}
