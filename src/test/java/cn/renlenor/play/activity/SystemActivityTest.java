/*
 * Drives the settings screen end to end under Robolectric, reaching it each time through the real
 * home screen and its settings tile. Every test runs against a local PortalServer that the JVM's
 * HTTP proxy properties point at, so the app's plain-http calls, including the update download
 * host, land on that stub. The tests cover preferences feeding AppState.session, the about text,
 * cache cleanup, the update and install flow, the licence dialog and start-up reporting. The
 * shared session is replaced before each test, and the proxy is removed after it.
 */
package cn.renlenor.play.activity;

import static cn.renlenor.play.activity.MainActivityTest.dialog;
import static cn.renlenor.play.activity.MainActivityTest.press;
import static cn.renlenor.play.activity.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.PlayService;
import cn.renlenor.play.model.ProblemDb;
import cn.renlenor.stub.PortalServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.kp.proid.media.SoundPlayer;
import org.kp.proid.util.FileUtils;
import org.kp.proid.util.StoragePaths;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the home page's settings tile. */
@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {
    /**
     * Started before and stopped after every test; tests also set its reply data
     * (setLatestVersion) and read what it received (usageReports, crashLogs).
     */
    private PortalServer server;
    private MainActivity home;

    /**
     * Runs before each test, so the proxy and a fresh session are in place before open() starts
     * the app.
     */
    @Before
    public void startServer() throws Exception {
        server = new PortalServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) returns a port, which becomes the proxy port, so every plain-http URL the app
        // builds goes to this stub whatever host it names.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        // A new AppSettings stops flags such as muted, demo or registered from leaking out of an
        // earlier test in the same JVM.
        AppState.session = new AppSettings();
    }

    @After
    public void stopServer() {
        server.stop();
        // Both properties are cleared so later test classes do not send requests to a port that is
        // now closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private ActivityController<SystemActivity> open() throws Exception {
        // Kept in a field so the activity that started the settings screen stays reachable; the
        // first dialog the home screen shows is dismissed with its negative button before the tile
        // can be clicked.
        home = MainActivityTest.startApp();
        press(dialog(home), AlertDialog.BUTTON_NEGATIVE);
        home.findViewById(R.id.home_main_setting).performClick();
        // The settings activity is built from the exact intent the tile click started, so any
        // extras the home screen adds are present; setup() takes it through create, start and
        // resume.
        return Robolectric.buildActivity(SystemActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static SystemPreferenceActivity prefs(SystemActivity s) {
        // The preference fragment is looked up by its container id; if another fragment type sits
        // there, the cast throws.
        return (SystemPreferenceActivity) s.getSupportFragmentManager().findFragmentById(R.id.sys_pref_content);
    }

    @Test
    public void preferencesShowSavedValuesAndChangesTakeEffect() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the stored "30" is already there when the screen and
        // session read it on open.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("countdown", "30").commit();
        ActivityController<SystemActivity> c = open();
        SystemPreferenceActivity p = prefs(c.get());
        assertFalse(((CheckBoxPreference) p.findPreferenceByKey("mute")).isChecked());
        assertEquals("30", ((ListPreference) p.findPreferenceByKey("countdown")).getValue());
        // The session already holds the stored countdown as a number once the screen is open.
        assertEquals(30, AppState.session.countdown);
        ((CheckBoxPreference) p.findPreferenceByKey("mute")).setChecked(true);
        ((ListPreference) p.findPreferenceByKey("countdown")).setValue("10");
        // Changing the preferences updates the session at once, before the screen is paused.
        assertTrue(AppState.session.muted);
        assertEquals(10, AppState.session.countdown);
        assertTrue(p.findPreferenceByKey("countdown").getSummary().toString().contains("10秒"));
        c.pause();
        // pool is private in SoundPlayer, so reflection reaches the SoundPool instance to inspect
        // its shadow.
        Field pool = SoundPlayer.class.getDeclaredField("pool");
        pool.setAccessible(true);
        // the kept player may have played it in an earlier test
        shadowOf((SoundPool) pool.get(SoundPlayer.getInstance())).clearPlayed();
        SoundPlayer.getInstance().play(ctx, R.raw.move);
        // The session is muted from the checkbox set above, so play() must not reach the pool.
        assertFalse(shadowOf((SoundPool) pool.get(SoundPlayer.getInstance())).wasResourcePlayed(R.raw.move));
        // After the pause, the default preferences hold the new value as the string "10".
        assertEquals("10", PreferenceManager.getDefaultSharedPreferences(ctx).getString("countdown", ""));
    }

    @Test
    public void aboutShowsDeviceIdAndVersion() throws Exception {
        String about = ((TextView) open().get().findViewById(R.id.sys_appinfo)).getText().toString();
        // The text itself is the failure message, so a miss shows what the screen actually wrote.
        assertTrue(about, about.contains(AppState.session.deviceId) && about.contains("1.0"));
    }

    @Test
    public void clearCacheAsksThenResetsAllProblemProgress() throws Exception {
        SystemActivity s = open().get();
        // One solved record and one level's progress are seeded, so cleanup has something to wipe
        // in both the database and the preferences.
        ProblemDb.recordSolved(1, 3);
        ProblemDb.saveLevelProgress(s, 1, 3);
        s.findViewById(R.id.sys_btn_cleanup).performClick();
        press(dialog(s), AlertDialog.BUTTON_POSITIVE);
        // The header progress view going out of sight is the only sign this test uses that the
        // cleanup work has finished.
        waitFor(() -> s.findViewById(R.id.header_progress).getVisibility() != View.VISIBLE);
        // The log database is opened read-only straight from the data directory, so the check does
        // not depend on the app's own query code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConfig.appDataDir + "problem_log.db", null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "cngo_problem_log"));
        db.close();
        assertTrue(s.getSharedPreferences("cn.renlenor.play.problem", 0).getAll().isEmpty());
        // Every level must read zero progress, not just level 1, which was seeded.
        for (Object level : ProblemDb.getLevels(s)) {
            assertEquals(0, ((ProblemLevel) level).progress);
        }
    }

    @Test
    public void updateCheckOffersNewerVersionAndInstallsDownload() throws Exception {
        SystemActivity s = open().get();
        DownloadManager dm = (DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's download ids start at 0, a device's at 1
        dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://updates.example/")));
        // Version code 2 is newer than the installed "1.0"; the apk path is relative and ends up
        // resolved against the update host, as the URI check below expects.
        server.setLatestVersion(2, "2.0", "apk/play.apk", "<b>新</b>");
        s.findViewById(R.id.sys_btn_update).performClick();
        waitFor(() -> dialog(s) != null);
        // Accepting the offer enqueues the download and records its id in AppState.lastDownloadId,
        // which the next line reads.
        press(dialog(s), AlertDialog.BUTTON_POSITIVE);
        long id = AppState.lastDownloadId.get();
        DownloadManager.Request req = shadowOf(dm).getRequest(id);
        assertEquals("http://updates.example/apk/play.apk", shadowOf(req).getUri().toString());
        // the finished download opens the installer through PlayService's DownloadReceiver
        shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The service is created and started before the broadcast, so its receiver is registered
        // when the completion arrives.
        Robolectric.buildService(PlayService.class).create().startCommand(0, 1);
        s.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper delivers the broadcast and runs the receiver before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(s.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // nothing newer on the server, then no network
        server.setLatestVersion(1, "1.0", "apk/play.apk", "");
        s.findViewById(R.id.sys_btn_update).performClick();
        waitFor(() -> s.getString(R.string.sys_update_none).equals(ShadowToast.getTextOfLatestToast()));
        // A null active network makes the next check stop with the no-network toast before any
        // request.
        shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        s.findViewById(R.id.sys_btn_update).performClick();
        waitFor(() -> s.getString(R.string.err_msg_net_none).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void licenceButtonRefusesKeysAndIsRecomputed() throws Exception {
        SystemActivity s = open().get();
        View button = s.findViewById(R.id.sys_btn_license);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ((EditText) dialog(s).getViewById(R.id.lic_lic1)).setText("12345678");
        press(dialog(s), AlertDialog.BUTTON_POSITIVE);
        assertEquals("输入的序列号无效", ShadowToast.getTextOfLatestToast());
        assertFalse(AppState.session.registered);
        // a demo session (set by the test itself) hides the button once the dialog closes
        AppState.session.demo = true;
        press(dialog(s), AlertDialog.BUTTON_NEGATIVE);
        // After the negative button, dialog() finds no open dialog.
        assertNull(dialog(s));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void startUpReportsUsageAndUploadsCrashLog() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // wifionly is stored as false before start-up, so the start-up uploads are expected to run
        // in the test environment.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("wifionly", false).commit();
        File log = new File(StoragePaths.getAppDataDir() + "kp_error.txt");
        // A crash log is planted where start-up looks for it; its disappearance is the sign that
        // the upload has finished.
        FileUtils.overwriteFile(log.getPath(), "APP=test");
        MainActivityTest.startApp();
        waitFor(() -> !log.exists());
        List<String> reports = server.usageReports();
        // The first usage report opens with the session's device id in the form devid=<id>;.
        assertTrue(reports.get(0).startsWith("devid=" + AppState.session.deviceId + ";"));
        assertTrue(server.crashLogs().get(0).contains("APP=test"));
    }
}
