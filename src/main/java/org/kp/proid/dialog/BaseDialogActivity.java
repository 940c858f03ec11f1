/*
 * Base activity that tracks which instance is in the foreground and owns one lazily created
 * progress dialog fragment. onResume and onPause keep a shared static reference and a counter of
 * resumed instances. showProgress creates, updates and removes the dialog, and the dialog's
 * default cancel path calls back into dismissProgress. Helpers read and write EditText contents by
 * view id.
 */
package org.kp.proid.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.kp.proid.AppLog;
import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.ProgressDialogFragment;

public abstract class BaseDialogActivity extends FragmentActivity {
    /**
     * Holds the most recently resumed instance, or null after that instance pauses.
     */
    private static AtomicReference currentActivity = new AtomicReference(null);

    protected ProgressDialogFragment progressDialog;
    private boolean paused = false;
    /**
     * Rises in onResume and falls in onPause, so it counts the instances of every subclass
     * currently between those two calls.
     */
    public static AtomicInteger resumeCount = new AtomicInteger(0);
    /**
     * Read only when the dialog is first created, so changing it while a dialog exists has no
     * effect on that dialog.
     */
    public boolean cancelable = true;

    /**
     * Returns the trimmed text, or an empty string when no view has that id; a view of another
     * type raises ClassCastException.
     */
    public String getInputText(int id) {
        EditText t = (EditText)this.findViewById(id);
        if (t != null) {
            return t.getText().toString().trim();
        }
        return "";
    }

    protected void setInputText(int id, CharSequence text) {
        EditText t = (EditText)this.findViewById(id);
        if (t != null) {
            t.setText(text);
        }
    }

    public void showProgress(boolean show, CharSequence msgTips) {
        try {
            showProgress(show, msgTips, null);
        } catch (Exception ex) {
            AppLog.error(ex);
        }
    }

    public void showProgress(boolean show, CharSequence msgTips, DialogInterface.OnCancelListener cancelListener) {
        if (show) {
            if (progressDialog == null) {
                // Without a caller listener, cancelling goes to dismissProgress, which clears this
                // field so the next show builds a fresh fragment.
                progressDialog = ProgressDialogFragment.newInstance(this, cancelListener == null ? new DialogCancelListener(this) : cancelListener);
                progressDialog.setCancelable(cancelable);
            }
            // An empty or null message keeps the text already set, so repeated calls can re-show
            // the dialog without changing its message.
            if (!StringUtils.isEmpty(msgTips)) {
                progressDialog.setMessage(msgTips);
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        } else if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                // Cleared only after a successful dismiss, so a failing dismiss leaves the old
                // fragment referenced.
                progressDialog = null;
            } catch (Exception ex) {
                AppLog.error(ex);
            }
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Unlike the hide path of showProgress, the reference is cleared even when no dialog
        // existed, and a dismiss exception reaches the caller.
        progressDialog = null;
    }

    @Override
    protected void onPause() {
        // Compares identity so that pausing does not erase a reference another instance set in its
        // own onResume.
        if (currentActivity.get() == this) {
            currentActivity.set(null);
        }
        resumeCount.decrementAndGet();
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        resumeCount.incrementAndGet();
        super.onResume();
        currentActivity.set(this);
        paused = false;
    }

}
