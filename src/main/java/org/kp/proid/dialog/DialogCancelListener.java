/*
 * Cancel listener that asks the owning activity to dismiss and forget its progress dialog;
 * showProgress uses it when given no listener of its own.
 */
package org.kp.proid.dialog;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BaseDialogActivity activity;

    DialogCancelListener(BaseDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.dismissProgress();
    }
}
