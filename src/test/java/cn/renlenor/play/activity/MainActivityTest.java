/*
 * Drives MainActivity under Robolectric, starting each test from a new AppState.session. startApp
 * builds the activity and pumps the main looper through waitFor until the activity reports ready
 * and the splash view is gone. Tests then check views, the licence dialog, toasts and started
 * intents. dialog and press idle the looper, so fragment transactions and click handlers have
 * finished before the next assertion.
 */
package cn.renlenor.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renlenor.jni.LibRenlenorCN;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.PlayService;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.kp.proid.widget2.KPopupDialogFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start-up and home page, starting the app from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Runs the main looper (and so the app's posted work) until done holds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 6000 rounds. Each round sleeps 10 ms of real time so background threads
        // can move on, then advances the looper clock by 50 ms so delayed posts fire.
        for (int i = 0; i < 6000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test when done never held, instead of returning as if it had.
        assertTrue(done.call());
    }

    /** MainActivity as the launcher starts it, after start-up has run and the splash is gone. */
    static MainActivity startApp() throws Exception {
        // setup() runs create through resume and makes the activity visible, but start-up work
        // continues after it, hence the wait for ready and for the splash to leave the hierarchy.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> a.ready && a.findViewById(R.id.home_splash_page) == null);
        return a;
    }

    static KPopupDialogFragment dialog(FragmentActivity a) {
        // Commits any pending fragment transaction first, so a dialog shown just before can be
        // found by its tag; returns null when none is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return (KPopupDialogFragment) a.getSupportFragmentManager().findFragmentByTag("kpopup.dialog");
    }

    static void press(KPopupDialogFragment f, int button) {
        ((AlertDialog) f.getDialog()).getButton(button).performClick();
        // Idling runs what the click posted, such as dismissal or a replacement dialog, before the
        // caller looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void freshSession() {
        // A new AppSettings per test, so registered and muted flags set by one test never reach
        // the next.
        AppState.session = new AppSettings();
    }

    @Test
    public void startInstallsDataAndShowsHomePage() throws Exception {
        MainActivity a = startApp();
        // Unregistered start-up shows the gnugo tile and hides the demo tile.
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_nav_gnugo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_nav_demo).getVisibility());
        String[] files = {"problem/levels.xml", "record_pedia.db", "formal_pedia.db", "problem_log.db", "record_mine.db"};
        for (String name : files) {
            File f = new File(AppConfig.appDataDir + name);
            assertTrue(name, f.length() > 0);
            // Stamps a fixed modification time, so a second start that copied the file again would
            // be caught by the later comparison.
            f.setLastModified(1000000L);
        }
        // a second start finds the files in place and copies nothing
        startApp();
        for (String name : files) {
            // The stamp survived, so the second start wrote none of the five files.
            assertEquals(name, 1000000L, new File(AppConfig.appDataDir + name).lastModified());
        }
    }

    @Test
    public void licencePromptRefusesEveryKey() throws Exception {
        MainActivity a = startApp();
        KPopupDialogFragment f = dialog(a);
        // The dialog shows the same device id the app gets from LibRenlenorCN.getDevId(3).
        assertEquals(LibRenlenorCN.getDevId(3), ((TextView) f.getViewById(R.id.lic_devid)).getText().toString());
        // Both an arbitrary key and an empty one are refused. Each refusal shows the toast and
        // brings up a new dialog instance, so f is replaced to keep pressing the live one.
        for (String key : new String[] {"ABCD1234", ""}) {
            ((EditText) f.getViewById(R.id.lic_lic1)).setText(key);
            ((EditText) f.getViewById(R.id.lic_lic2)).setText(key);
            press(f, AlertDialog.BUTTON_POSITIVE);
            assertEquals("输入的序列号无效", ShadowToast.getTextOfLatestToast());
            KPopupDialogFragment again = dialog(a);
            assertNotSame(f, again);
            f = again;
        }
        // Refused keys leave the session unregistered.
        assertFalse(AppState.session.registered);
        press(f, AlertDialog.BUTTON_NEGATIVE);
        assertNull(dialog(a));
        // Cancelling saved nothing under "license" in the app's preferences.
        assertEquals("", a.getSharedPreferences(AppConfig.PREFS_NAME, 0).getString("license", ""));
    }

    @Test
    public void tilesOpenTheirScreensOnlyBehindTheGate() throws Exception {
        MainActivity a = startApp();
        // Closes the licence prompt that start-up shows, so it cannot be mistaken for one a tile
        // opens.
        press(dialog(a), AlertDialog.BUTTON_NEGATIVE);
        int[] gated = {R.id.main_nav_problem, R.id.main_nav_formal_pedia, R.id.main_nav_gnugo,
                R.id.main_nav_record_pedia, R.id.main_nav_record_mine, R.id.main_nav_play};
        // While unregistered, every gated tile starts no activity and opens the licence prompt
        // instead, recognised by its lic_devid view, which is closed before the next tile.
        for (int id : gated) {
            a.findViewById(id).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            KPopupDialogFragment f = dialog(a);
            assertNotNull(f.getViewById(R.id.lic_devid));
            press(f, AlertDialog.BUTTON_NEGATIVE);
        }
        // Setting the flag directly opens the gate without any key.
        AppState.session.registered = true;
        // Matches gated by index: both record tiles open RecordPediaActivity.
        Class<?>[] screens = {ProblemMainActivity.class, FormalPediaActivity.class, GnuGoPlayActivity.class,
                RecordPediaActivity.class, RecordPediaActivity.class, PlayMainActivity.class};
        for (int i = 0; i < gated.length; i++) {
            a.findViewById(gated[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The live and dangrade tiles start ACTION_VIEW intents for web pages rather than app
        // screens.
        a.findViewById(R.id.main_nav_live).performClick();
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, live.getAction());
        assertEquals("http://www.board-site.example/index.php?app=live&mod=Index&act=mlist", live.getDataString());
        a.findViewById(R.id.main_nav_dangrade).performClick();
        assertEquals("http://rating.board-site.example/", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.home_main_setting).performClick();
        assertEquals(SystemActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity a = startApp();
        press(dialog(a), AlertDialog.BUTTON_NEGATIVE);
        // The first back press only shows the hint toast, made of press_again_to_quit followed by
        // the app name, and keeps the activity.
        a.onBackPressed();
        assertEquals(a.getString(R.string.press_again_to_quit) + a.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Muted is set between the presses, so the exit path can be seen saving it.
        AppState.session.muted = true;
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("mute", false));
        // Exiting also stops PlayService.
        assertEquals(PlayService.class.getName(), shadowOf(a.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void gamePanTestDrawsItsRecord() {
        // The intent names the component explicitly inside the app's package.
        GamePanTestActivity a = Robolectric.buildActivity(GamePanTestActivity.class,
                new Intent().setClassName("cn.renlenor.play", GamePanTestActivity.class.getName())).setup().get();
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.test_gopan)).getDrawable();
        // The board image is drawn as a 600-pixel-wide bitmap.
        assertEquals(600, d.getBitmap().getWidth());
    }
}
