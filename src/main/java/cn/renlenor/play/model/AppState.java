/*
 * Holds process-wide client state: a lazily created singleton with the player profile, lobby
 * table, room list and a capped message list, plus static session settings shared across the
 * model. startInit moves initialize off the main thread when needed. initialize sets up the native
 * library, string tables, the network client, the background service, sounds and the data files,
 * then posts onFinish to the caller's handler. The static getters all go through getInstance, so
 * the first call creates the singleton. shutdown saves the session and stops the service.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.util.SparseArray;

import cn.renlenor.jni.LibRenlenorCN;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.AppSettings;
import cn.renlenor.play.entry.MsgInfo;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.entry.LobbyInfo;
import cn.renlenor.play.entry.RoomList;
import cn.renlenor.play.task.LaunchTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;
import org.kp.proid.http.HttpClient;
import org.kp.proid.http.NetworkChecker;
import org.kp.proid.http.RequestState;
import org.kp.proid.media.SoundPlayer;
import org.kp.proid.util.CrashHandler;
import org.kp.proid.util.FileUtils;
import org.kp.proid.util.StringUtils;

public class AppState {

	/**
	 * Id of the pending download. DownloadReceiver acts only while it is above zero and sets it
	 * back to zero once that download's row is found.
	 */
	public static AtomicLong lastDownloadId = new AtomicLong(0);
	public static int gameSessionKey = 0;
	/**
	 * Session settings: loaded and saved in initialize, saved again in shutdown.
	 */
	public static AppSettings session = new AppSettings();

	private static String appKey = "";
	private static StorageManager storageManager = null;
	private static String dbDir = "";
	private static AppState instance = null;

	private PlayerInfo profile = new PlayerInfo();
	private SparseArray lobbies = new SparseArray();
	private RoomList roomList = new RoomList();
	private List<MsgInfo> messages = new ArrayList<MsgInfo>();

	private AppState() {

	}

	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}

		return instance;
	}

	/**
	 * Copies a bundled asset into the app data directory only when no file of that name exists
	 * there, so an existing database is never overwritten.
	 */
	private static void copyAssetIfMissing(Context context, String asset) {
		File f = new File(AppConfig.appDataDir + asset);
		if (!f.exists()) {
			FileUtils.copyAndVerifyDatabase(context, asset,
					AppConfig.appDataDir + asset);
		}
	}

	/**
	 * Works on the application context so the caller's lifetime doesn't matter. The session is
	 * saved before AppConfig is released and the service stopped.
	 */
	public static void shutdown(Context c) {
		Context ctx = c.getApplicationContext();
		session.save(ctx, false);
		AppConfig.release(ctx);
		ctx.stopService(new Intent(ctx, PlayService.class));
	}

	/**
	 * Blocking setup, reached either directly from startInit or through InitThread. Results reach
	 * the UI only through runnables posted to handler.
	 */
	final void initialize(final Context c, final Handler handler,
			final Runnable onFinish) {
		long start = System.currentTimeMillis();

		session.demo = LibRenlenorCN.initLib(c, appKey) == 0x10;
		NotificationHelper.getInstance(c);

		Context appContext = c.getApplicationContext();
		MsgStrings.init(appContext);
		// Clears the lobby, room and message state before the network client is created, leaving
		// only the default lobby.
		reset();
		GameApi.init(appContext);

		appContext.startService(new Intent(appContext, PlayService.class));

		session.load(appContext);
		// Writes the just-loaded settings straight back to storage.
		session.save(appContext, false);

		session.deviceId = LibRenlenorCN.getDevId(0);

		// registered is true only when checkLicense returns 0 for the stored license key.
		session.registered = LibRenlenorCN.checkLicense(session.licenseKey) == 0;
		session.demo = session.demo
				|| AppConfig.metaData.getBoolean("k_demo", false);

		SoundPlayer.getInstance().preload(appContext, R.raw.move);
		SoundPlayer.getInstance()
				.preload(appContext, R.raw.problem_enter_stage);
		SoundPlayer.getInstance().preload(appContext, R.raw.problem_none);
		SoundPlayer.getInstance().preload(appContext, R.raw.problem_right);
		SoundPlayer.getInstance().setMuted(session.muted);
		GameApi.release(appContext);

		// 处理 problem 文件夹
		File pedia = new File(AppConfig.appDataDir + "problem");
		pedia.mkdirs();
		// mkdirs gives no error, so existence is checked again; the toast is posted because Toast
		// needs a looper thread and this may be InitThread.
		if (!pedia.exists()) {
			handler.post(new SevereErrorToast(this, appContext));
		}

		copyAssetIfMissing(appContext, "problem_log.db");
		copyAssetIfMissing(appContext, "record_mine.db");

		if (!StringUtils.isEmpty(appKey)) {
		}

		// The second argument is true only when not in demo mode.
		new LaunchTask(appContext, !session.demo).setHandler(handler);

		long duration = System.currentTimeMillis() - start;
		// Keeps the splash up at least 2000 ms. Example: init took 700 ms, so onFinish runs 1300
		// ms later; at 2500 ms, or a clock that went backwards, it runs at once.
		if (duration < 0 || duration >= 2000) {
			duration = 0;
		} else {
			duration = 2000 - duration;
		}

		handler.postDelayed(onFinish, duration);

		// The device report and crash log upload run only when NetworkChecker allows it, given the
		// wifiOnly setting.
		if (NetworkChecker.shouldReport(appContext, session.wifiOnly)) {
			StringBuilder sb = new StringBuilder();
			sb.append("devid=").append(session.deviceId).append(";\n");
			sb.append("PRODUCT=").append(Build.PRODUCT).append(";\n");
			sb.append("DISPLAY=").append(Build.DISPLAY).append(";\n");
			sb.append("MODEL=").append(Build.MODEL).append(";\n");
			sb.append("DEVICE=").append(Build.DEVICE).append(";\n");
			sb.append("MANUFACTURER = ").append(Build.MANUFACTURER);
			sb.append(";");
			RequestState rs = new RequestState(true, true);
			HttpClient hc = new HttpClient();
			rs.postBody = sb.toString();
			hc.request(1, "http://app.example/appstat.php", rs);

			CrashHandler.uploadLog(appContext, "http://app.example/errordump.php",
					"devid=" + session.deviceId);
		}

	}

	public static PlayerInfo getProfile() {
		return getInstance().profile;
	}

	public static SparseArray getLobbies() {
		return getInstance().lobbies;
	}

	public static RoomList getRoomList() {
		return getInstance().roomList;
	}

	public static List<MsgInfo> getMessages() {
		return getInstance().messages;
	}

	/**
	 * Caches AppConfig.appDataDir on the first call. While that value is empty it is read again on
	 * every call.
	 */
	public static String getDbPath() {
		if (dbDir.isEmpty()) {
			dbDir = AppConfig.appDataDir;
			AppLog.debug("database=" + dbDir);
		}

		return dbDir;
	}

	/**
	 * Missing entries come back as empty strings, never null.
	 */
	public Pair<String, String> getSavedAccount(Context c) {
		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(c);
		String user = shared.getString("username", "");
		String pwd = shared.getString("password", "");

		return new Pair<String, String>(user, pwd);
	}

	/**
	 * On the main thread a new InitThread does the work, so native init, file copies and HTTP
	 * never block the UI. On any other thread it runs inline.
	 */
	public void startInit(final Context c, final Handler handler,
			final Runnable onFinish) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new InitThread(this, c, handler, onFinish).start();
		} else {
			initialize(c, handler, onFinish);
		}
	}

	/**
	 * Both values are trimmed. commit writes synchronously before returning.
	 */
	public void saveAccount(Context c, String username, String password) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(c).edit();
		edit.putString("username", StringUtils.trimOrEmpty(username));
		edit.putString("password", StringUtils.trimOrEmpty(password));
		edit.commit();
	}

	/**
	 * Newest first, capped at 100: adding a 101st message drops index 100, the oldest.
	 */
	public void addMessage(MsgInfo msg) {
		messages.add(0, msg);
		if (messages.size() > 100) {
			messages.remove(100);
		}
	}

	/**
	 * After reset the lobby table always holds the default lobby under id 0.
	 */
	public void reset() {
		lobbies.clear();
		roomList.reset();
		messages.clear();

		LobbyInfo root = new LobbyInfo();
		root.id = 0;
		root.name = "默认大厅";
		lobbies.put(0, root);
	}
}
