/*
 * Handles the back key on a progress dialog when its fragment is cancelable, closing the dialog
 * and passing the cancel to the fragment's listener.
 */
package org.kp.proid.widget2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressCancelKeyListener implements DialogInterface.OnKeyListener {
    final ProgressDialogFragment owner;

    ProgressCancelKeyListener(ProgressDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && this.owner.isCancelable()) {
            try {
                // A failing dismiss is ignored so the cancel listener still runs.
                this.owner.dialog.dismiss();
            } catch (Exception e) {
            }
            this.owner.cancelListener.onCancel(dialog);
            // Returning true consumes the key, so the dialog's default back handling does not also
            // run.
            handled = true;
        }
        return handled;
    }
}
