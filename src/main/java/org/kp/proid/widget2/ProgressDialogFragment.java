/*
 * Wraps a ProgressDialog in a fragment added to its activity's fragment manager. Title and message
 * are stored on the fragment and copied into the dialog when onCreateDialog builds it, while
 * setMessage also updates a dialog already built. The back-key handler is installed only when a
 * cancel listener was given. dismiss removes the fragment before the normal dialog dismissal.
 */
package org.kp.proid.widget2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import org.kp.proid.dialog.BaseDialogActivity;

public class ProgressDialogFragment extends DialogFragment {
    private BaseDialogActivity activity;
    private CharSequence title;
    private CharSequence message;
    DialogInterface.OnCancelListener cancelListener = null;
    /**
     * Null until onCreateDialog runs, so isShowing reports false for a fragment that was added but
     * not yet created.
     */
    ProgressDialog dialog;

    public static ProgressDialogFragment newInstance(BaseDialogActivity activity, DialogInterface.OnCancelListener l) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        f.activity = activity;
        f.cancelListener = l;
        return f;
    }

    public boolean isShowing() {
        return this.dialog != null ? this.dialog.isShowing() : false;
    }

    public void show() {
        try {
            FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
            // Failures while adding, such as committing after the activity saved its state, are
            // dropped silently.
            ft.add(this, null);
            ft.commit();
        } catch (Exception ex) {
        }
    }

    public ProgressDialogFragment setMessage(CharSequence msg) {
        // A null message is ignored, keeping the current one.
        if (msg != null) {
            this.message = msg;
            if (this.dialog != null) {
                this.dialog.setMessage(msg);
            }
        }
        return this;
    }

    @Override
    public void dismiss() {
        try {
            FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        } catch (Exception ex) {
        }
        // Called even if the removal transaction failed.
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored after the activity was recreated: no activity owns it any more, so close.
        if (this.activity == null) {
            super.dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        this.dialog = new ProgressDialog(this.activity);
        this.dialog.setTitle(this.title);
        this.dialog.setMessage(this.message);
        this.dialog.setIndeterminate(false);
        if (this.cancelListener != null) {
            // Without a listener, the dialog keeps the platform's default back behaviour.
            this.dialog.setOnKeyListener(new ProgressCancelKeyListener(this));
        }
        return dialog;
    }
}
