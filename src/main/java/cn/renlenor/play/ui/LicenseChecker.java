/*
 * Checks the app's license through native LibRenlenorCN calls and asks for a key when needed.
 * checkLicense tests the stored key and opens the input dialog unless the check returns 0 or 16;
 * activate always opens it and reports to a LicenseCallback. The dialog shows the device id and
 * two key fields. onResult joins them and verifySerial checks the result; an invalid key brings
 * the dialog back, so it repeats until a key passes or the user cancels. A key returning 0 is
 * stored in the session and saved.
 */
package cn.renlenor.play.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlenor.jni.LibRenlenorCN;
import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;

import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

import java.util.Locale;

public class LicenseChecker implements KPopupCallback {
    private LicenseCallback callback;
    private BaseDialogActivity activity;
    private LicenseChecker(BaseDialogActivity activity) {
        this.activity = activity;
        callback = null;
        // Shown in the dialog; the argument 3 differs from the 0 that activate uses for the
        // session's deviceId.
        deviceId =  LibRenlenorCN.getDevId(SO_ANDROID);
    }

    private static final int SO_ANDROID = 3;
    private String deviceId;

    private void showInputDialog() {
        KPopupDialogFragment frag = KPopupDialogFragment.newInstance(activity, 0, this);
        frag.setCustomView(View.inflate(this.activity, R.layout.license_input_popup, null));
        TextView txt = ((TextView) frag.getViewById(R.id.lic_devid));
        txt.setText(deviceId);
        final EditText lic1 = ((EditText) frag.getViewById(R.id.lic_lic1));
        final EditText lic2 = ((EditText) frag.getViewById(R.id.lic_lic2));
        lic1.addTextChangedListener(new LicenseTextWatcher(this, lic2));
        frag.setTitle(activity.getString(R.string.lic_title));
        frag.setOkButton().setCancelButton().showDialog();
    }

    public static void checkLicense(BaseDialogActivity context) {
        // Demo sessions and sessions already registered skip the native check.
        if (!AppState.session.demo && !AppState.session.registered) {
            int ret = LibRenlenorCN.checkLicense(AppState.session.licenseKey);
            // A return of 0 marks the session registered, 16 does nothing, and any other value
            // prompts for a key.
            if(ret == 0) {
                AppState.session.registered = true;
                AppState.session.save(context, true);
            } else if(ret != 16) {
                new LicenseChecker(context).showInputDialog();
            }
        }
    }

    public static void activate(BaseDialogActivity context, LicenseCallback callback) {
        LicenseChecker lic = new LicenseChecker(context);
        AppState.session.deviceId = LibRenlenorCN.getDevId(0);
        lic.callback = callback;
        lic.showInputDialog();
    }

    /**
     * Only a return of 0 stores the key and saves the session; 16 is also accepted but stores
     * nothing and leaves registered unchanged.
     */
    private boolean verifySerial(String serial) {
        boolean realValidate = false;
        int ret = LibRenlenorCN.checkLicense(serial);
        if(ret == 0) {
            realValidate = true;
            AppState.session.licenseKey = serial;
            AppState.session.registered = true;
            AppState.session.save(activity, true);
        } else if(ret == 16) {
            realValidate = true;
        }
        return realValidate;
    }

    /**
     * Dialogs opened by checkLicense have no callback, so cancelling them just closes.
     */
    @Override
    public void onCancel(int requestCode, Object param) {
        if (callback != null)
            callback.onResult(false, "");
    }

    @Override
    public void onResult(KPopupDialogFragment owner, int requestCode, Object param, Object model) {
        String lic1 = owner.getInputText(R.id.lic_lic1);
        String lic2 = owner.getInputText(R.id.lic_lic2);
        // Example: "ab12" and "cd34" give "AB12-CD34"; trim only strips the ends, so inner spaces
        // stay.
        String license = (lic1 + "-" + lic2).toUpperCase(Locale.ENGLISH).trim();
        if (verifySerial(license)) {
            if(callback != null) {
                callback.onResult(false, "");
            }
        } else {
            Toast.makeText(activity, "输入的序列号无效", Toast.LENGTH_SHORT).show();
            // showInputDialog builds a fresh dialog fragment each time.
            showInputDialog();
        }
    }
}
