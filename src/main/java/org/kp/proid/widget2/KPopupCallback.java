/*
 * Reports a popup dialog's result or cancel, together with its request code and tag.
 */
package org.kp.proid.widget2;

public interface KPopupCallback {
    void onResult(KPopupDialogFragment dlg, int requestCode, Object result, Object tag);

    void onCancel(int requestCode, Object tag);
}
