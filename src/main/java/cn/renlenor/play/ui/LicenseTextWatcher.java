/*
 * Watches the first key field and moves the focus to the next field once its text reaches
 * PART_LENGTH characters.
 */
package cn.renlenor.play.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Moves the focus to the second key field once the first is full (its maxLength in
 * license_input_popup).
 */
class LicenseTextWatcher implements TextWatcher {
    static final int PART_LENGTH = 8;
    private EditText next;

    LicenseTextWatcher(LicenseChecker owner, EditText next) {
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The test is >= rather than ==, so any edit that leaves eight or more characters sends
        // the focus on again.
        if (s.length() >= PART_LENGTH) {
            next.requestFocus();
        }
    }
}
