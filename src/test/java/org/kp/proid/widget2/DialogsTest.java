/*
 * Drives KPopupDialogFragment and the progress dialog inside a Robolectric-built
 * BaseDialogActivity. Every show and click idles the main looper so fragment transactions and
 * click handlers finish before the assertions run. A positive click on a confirm dialog reports
 * Boolean.TRUE with the request code and tag. A negative click arrives as onCancel. The OK button
 * of a custom-view dialog reports the clicked button id. After a click the fragment is gone from
 * the fragment manager, and recreating the activity drops every open dialog.
 */
package org.kp.proid.widget2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.dialog.BaseDialogActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * This empty subclass gives Robolectric a public static activity class to build; all dialog
     * behaviour comes from BaseDialogActivity.
     */
    public static class Host extends BaseDialogActivity {
    }

    /**
     * Keeps only the last callback it received; code starts at -1, which none of the request codes
     * used here equal, so a missing callback fails the code assertions.
     */
    static class Recorder implements KPopupCallback {
        Object result;
        Object tag;
        int code = -1;
        boolean cancelled;

        public void onResult(KPopupDialogFragment dlg, int requestCode, Object result, Object tag) {
            this.code = requestCode;
            this.result = result;
            this.tag = tag;
        }

        public void onCancel(int requestCode, Object tag) {
            this.code = requestCode;
            this.tag = tag;
            cancelled = true;
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so every test gets a freshly created,
     * started and resumed host.
     */
    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    private AlertDialog show(KPopupDialogFragment f) {
        f.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is expected under the tag "kpopup.dialog"; the later assertNull on that tag
        // shows a click removed it.
        assertSame(f, host.getSupportFragmentManager().findFragmentByTag("kpopup.dialog"));
        return (AlertDialog) f.getDialog();
    }

    private void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsReportToTheCallbackAndCloseTheDialog() {
        Recorder r = new Recorder();
        click(show(KPopupDialogFragment.newInstance(host, 7, r).setConfirmMessage("go?").setTag("t")
                .setCancelableButton(true)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Boolean.TRUE, r.result);
        assertEquals(7, r.code);
        assertEquals("t", r.tag);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("kpopup.dialog"));

        r = new Recorder();
        click(show(KPopupDialogFragment.newInstance(host, 8, r).setConfirmMessage("go?").setCancelableButton(true)),
                DialogInterface.BUTTON_NEGATIVE);
        // A negative click goes to onCancel, so result stays null while the code is still
        // recorded.
        assertTrue(r.cancelled);
        assertNull(r.result);
        assertEquals(8, r.code);

        r = new Recorder();
        KPopupDialogFragment f = KPopupDialogFragment.newInstance(host, 2, r)
                .setCustomView(new TextView(host)).setOkButton().setCancelableButton(false);
        click(show(f), DialogInterface.BUTTON_POSITIVE);
        // With a custom view the result is the clicked button's id, BUTTON_POSITIVE (-1), rather
        // than Boolean.TRUE.
        assertEquals(DialogInterface.BUTTON_POSITIVE, r.result);
    }

    @Test
    public void progressShowsAndHides() {
        host.showProgress(true, "wait");
        shadowOf(Looper.getMainLooper()).idle();
        // Taking index 0 relies on the progress fragment being the only fragment on this fresh
        // host.
        ProgressDialogFragment p = (ProgressDialogFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertTrue(p.isShowing());
        host.showProgress(false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(p.isShowing());
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void dialogsShowingWhenTheActivityIsRecreatedCloseWithoutCrashing() {
        ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
        // A null callback is allowed here because the dialog is never clicked, only left open
        // across the recreate.
        KPopupDialogFragment.newInstance(c.get(), 0, null).setConfirmMessage("go?").showDialog();
        c.get().showProgress(true, "wait");
        shadowOf(Looper.getMainLooper()).idle();
        // Both the popup fragment and the progress fragment must be present before recreate, so
        // the later empty check proves both were dropped.
        assertEquals(2, c.get().getSupportFragmentManager().getFragments().size());
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().getSupportFragmentManager().getFragments().isEmpty());
        // The latest dialog shown, the progress one, must no longer be showing once the old
        // activity is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
