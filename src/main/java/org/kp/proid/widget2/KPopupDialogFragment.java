/*
 * Builds an AlertDialog through chained setters and shows it as a fragment, reporting button
 * clicks to a callback. newInstance must come first, since it creates the builder that every
 * setter writes to. Each content setter records a dialog type, and the type set last decides the
 * default buttons added in onCreateDialog and what onClick passes back. Confirm dialogs return
 * Boolean.TRUE, input dialogs the entered text and others the button code, while the negative
 * button reports a cancel instead.
 */
package org.kp.proid.widget2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import org.kp.proid.AppLog;
import org.kp.proid.dialog.BaseDialogActivity;

public class KPopupDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private BaseDialogActivity activity;
    private AlertDialog.Builder builder;
    /**
     * Overwritten by each content setter, so the last of setMessage, setConfirmMessage, setInput
     * or setCustomView wins.
     */
    private DialogType type;
    /**
     * Set only by setCustomView or setInput; the view lookup helpers need one of these to have run
     * first.
     */
    private View view = null;
    private KPopupCallback callback = null;
    private int requestCode;
    private Object tag;
    /**
     * Set false once a negative button exists; this is a plain field, not the fragment's own
     * cancelable setting.
     */
    private boolean cancelable = true;

    /**
     * Zero means no button of that kind has been added yet, and the first call to each button
     * setter wins.
     */
    private int positiveTextRes = 0;
    private int negativeTextRes = 0;

    public static KPopupDialogFragment newInstance(BaseDialogActivity activity, int requestCode, KPopupCallback callback) {
        KPopupDialogFragment r = new KPopupDialogFragment();
        r.type = DialogType.MSGBOX;
        r.activity = activity;
        r.requestCode = requestCode;
        r.callback = callback;
        // Every setter writes into this builder, so nothing takes effect until onCreateDialog
        // calls create.
        r.builder = new AlertDialog.Builder(activity);
        return r;
    }

    /**
     * Show message box
     */
    public static void showMessage(BaseDialogActivity activity, String title, CharSequence message) {
        // Uses requestCode 0 and no callback, so a click only runs dismiss().
        KPopupDialogFragment dialog = KPopupDialogFragment.newInstance(activity, 0, null).setTitle(title).setMessage(message);
        dialog.showDialog();
    }

    public KPopupDialogFragment setOkButton() {
        return setPositiveButton(android.R.string.ok);
    }

    public KPopupDialogFragment setCancelButton() {
        return setNegativeButton(android.R.string.cancel);
    }

    public void showDialog() {
        try {
            FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
            // Any exception from adding or committing, such as committing after the activity saved
            // its state, is dropped and the dialog does not appear.
            ft.add(this, "kpopup.dialog");
            ft.commit();
        } catch (Exception ex) {
        }
    }

    public KPopupDialogFragment setCustomView(View view) {
        type = DialogType.CUSTOM;
        this.view = view;
        builder.setView(view);
        return this;
    }

    /**
     * set title
     */
    public KPopupDialogFragment setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * set input control
     */
    public KPopupDialogFragment setInput(CharSequence hint, int inputType) {
        // A later content setter changes the type, after which onClick no longer reports this
        // editor's text.
        type = DialogType.INPUT;
        EditText editor = new EditText(this.activity);

        if (hint != null)
            editor.setHint(hint);

        // Zero or a negative value keeps the EditText's default input type.
        if (inputType > 0) {
            editor.setRawInputType(inputType);
        }
        view = editor;
        builder.setView(editor);

        return this;
    }

    public KPopupDialogFragment setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void setInputText(int id, CharSequence text) {
        EditText t = (EditText)this.view.findViewById(id);
        if (t != null) {
            t.setText(text);
        }
    }

    /**
     * positive button
     */
    public KPopupDialogFragment setPositiveButton(int id) {
        // The guard keeps the first label, so the OK default added in onCreateDialog does not
        // replace a caller's positive button.
        if (builder != null && positiveTextRes == 0) {
            positiveTextRes = id;
            builder.setPositiveButton(id, this);
        }
        return this;
    }

    /**
     * set Message
     */
    public KPopupDialogFragment setMessage(CharSequence message) {
        type = DialogType.MSGBOX;
        builder.setMessage(message);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored after the activity was recreated: the builder and callback are gone, so close.
        if (builder == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Confirm and input dialogs get a positive button if none was set, since that press is
        // what produces their result.
        if (type == DialogType.CONFIRM || type == DialogType.INPUT) {
            this.setOkButton(); // default
        }
        if (type == DialogType.MSGBOX && !cancelable) {
            this.setCancelButton();
        }

        return builder.create();
    }

    /**
     * negative button
     */
    public KPopupDialogFragment setNegativeButton(int id) {
        if (builder != null && negativeTextRes == 0) {
            cancelable = false;
            negativeTextRes = id;
            // The fragment itself handles the click, so pressing this button reports onCancel to
            // the callback.
            builder.setNegativeButton(id, this);
        }
        return this;
    }

    /**
     * set Message
     */
    public KPopupDialogFragment setConfirmMessage(CharSequence message) {
        type = DialogType.CONFIRM;
        builder.setMessage(message);
        return this;
    }

    public String getInputText(int id) {
        // view is the custom view or the input EditText; the text is trimmed, and an empty string
        // comes back when no child has this id.
        EditText t = (EditText)this.view.findViewById(id);
        if (t != null) {
            return t.getText().toString().trim();
        }
        return "";
    }

    /**
     * Passing false leaves the dialog unchanged; true adds the standard Cancel label unless a
     * negative button already exists.
     */
    public KPopupDialogFragment setCancelableButton(boolean value) {
        if (value) {
            this.setNegativeButton(android.R.string.cancel);
        }
        return this;
    }

    /**
     * Get reference to a custom view subcontrol.
     */
    public View getViewById(int id) {
        return this.view.findViewById(id);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // dismiss() runs before the callback.
            this.dismiss();
            if (this.callback != null) {
                // Positive and neutral presses both land here; a message box passes the button
                // code, for example BUTTON_POSITIVE, which is -1.
                if (DialogInterface.BUTTON_NEGATIVE != which) {
                    if (this.type == DialogType.CONFIRM) {
                        this.callback.onResult(this, requestCode, Boolean.TRUE, this.tag);
                    } else if (this.type == DialogType.INPUT) {
                        // Relies on setInput having stored an EditText in view; the text is passed
                        // untrimmed, unlike getInputText.
                        EditText editor = (EditText) view;
                        String value = editor.getEditableText().toString();
                        this.callback.onResult(this, requestCode, value, this.tag);
                    } else {
                        this.callback.onResult(this, requestCode, which, this.tag);
                    }
                } else {
                    this.callback.onCancel(requestCode, this.tag);
                }
            }
        } catch (Exception ex) {
            AppLog.error(ex);
        }
    }
}
