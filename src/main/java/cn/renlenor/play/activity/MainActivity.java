/*
 * Home screen and app startup. onCreate initializes app config, installs the crash handler, flags
 * some devices for stone scaling, and posts MainStartRunnable after 200ms. initMainPage starts
 * AppState initialization, inflates the main page and wires every nav button to onClick.
 * readyCount gates the home screen: checkReady removes the splash and checks the license only once
 * it has been called at least twice, and the back-press confirmation also waits on that count.
 * Most nav targets open only for demo or registered sessions.
 */
package cn.renlenor.play.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import cn.renlenor.core.view.GoPanView;
import cn.renlenor.core.view.StoneRenderer;
import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.LicenseChecker;
import org.kp.proid.AppConfig;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.http.HttpClient;
import org.kp.proid.util.CrashHandler;
import org.kp.proid.util.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主页Activity
 */
public class MainActivity extends BaseDialogActivity implements View.OnClickListener {
	/** 退出计时 */
	private long lastBackTime;
	/** 界面主线程 */
	private Handler handler;
	/** 初始化完成计数 */
	private AtomicInteger readyCount;
	/** 数据文件安装完成 */
	boolean ready;
	
	/**
	 * 退出应用程序
	 */
	private void exitApp() {
		// Shuts down app state before leaving. Any exception from moveTaskToBack is ignored so
		// that finish still runs.
		AppState.shutdown(this);
		try {
			moveTaskToBack(true);
		} catch (Exception ex) {}
		finish();
	}
	
	/**
	 * 检查初始化状态
	 */
	final void checkReady() {
		// initMainPage supplies one of the two calls needed here. Any call after the second
		// repeats this work, and the null check keeps a repeat from removing the splash twice.
		if (readyCount.incrementAndGet() >= 2) {
			findViewById(R.id.main_nav_demo).setVisibility(AppState.session.demo ? View.VISIBLE : View.GONE);
			View v = findViewById(R.id.home_splash_page);
			if (v != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			LicenseChecker.checkLicense(this);
		}
	}
	
	/**
	 * 主页UI加载及背景图片加载展示
	 */
	final void initMainPage() {
		// Initialization is started before the page is inflated. MainRefreshRunnable is run
		// through the UI handler.
		AppState.getInstance().startInit(this, this.handler, new MainRefreshRunnable(this));

		GoPanView.loadBackground(this);
		((ViewStub) findViewById(R.id.home_main_page)).inflate();
		findViewById(R.id.main_nav_problem).setOnClickListener(this);
		findViewById(R.id.main_nav_formal_pedia).setOnClickListener(this);
		findViewById(R.id.main_nav_gnugo).setOnClickListener(this);
		findViewById(R.id.main_nav_record_pedia).setOnClickListener(this);
		findViewById(R.id.main_nav_record_mine).setOnClickListener(this);
		findViewById(R.id.main_nav_live).setOnClickListener(this);
		findViewById(R.id.main_nav_dangrade).setOnClickListener(this);
		findViewById(R.id.home_main_setting).setOnClickListener(this);
		findViewById(R.id.main_nav_play).setOnClickListener(this);
		
		checkReady();
	}

	@Override
	public void onBackPressed() {
		// Before the page is ready, back exits at once. Afterwards, a press more than 5000ms after
		// the last one shows a toast and records the time, and a press within 5000ms exits. Since
		// lastBackTime starts at 0, the first press always shows the toast. A second press 3000ms
		// later exits; one 6000ms later shows the toast again.
		if (readyCount.get() >= 2) {
			long cur = System.currentTimeMillis();
			if (cur - lastBackTime > 5000) {
				lastBackTime = cur;
				Toast.makeText(this, StringUtils.getStrings(this, R.string.press_again_to_quit, R.string.app_name), Toast.LENGTH_LONG).show();
				return;
			}
		}
		super.onBackPressed();
		exitApp();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_nav_live) {
			HttpClient.openInBrowser(this, "http://www.board-site.example/index.php?app=live&mod=Index&act=mlist");
		} else if (v.getId() == R.id.main_nav_dangrade) {
			HttpClient.openInBrowser(this, "http://rating.board-site.example/");
		} else if (v.getId() == R.id.home_main_setting) {
			startActivity(new Intent(this, SystemActivity.class));
		} else {
			// Live, rating and settings are always open. Every other entry needs a demo or
			// registered session, and otherwise starts activation.
			if (AppState.session.demo || AppState.session.registered) {
				if (v.getId() == R.id.main_nav_problem) {
					startActivity(new Intent(this, ProblemMainActivity.class));
				} else if (v.getId() == R.id.main_nav_formal_pedia) {
					startActivity(new Intent(this, FormalPediaActivity.class));
				} else if (v.getId() == R.id.main_nav_gnugo) {
					startActivity(new Intent(this, GnuGoPlayActivity.class));
				} else if (v.getId() == R.id.main_nav_record_pedia) {
					RecordPediaActivity.start(this, false);
				} else if (v.getId() == R.id.main_nav_record_mine) {
					RecordPediaActivity.start(this, true);
				} else if (v.getId() == R.id.main_nav_play) {
					startActivity(new Intent(this, PlayMainActivity.class));
				}
			} else {
				LicenseChecker.activate(this, null);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 应用程序初始化
		AppConfig.init(this, false);
		// Config and the crash handler are set up before super.onCreate, so they cover the rest of
		// startup.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		
		String vendor = android.os.Build.MANUFACTURER;
		// The model is wrapped in commas and stripped of whitespace and CJK characters, so indexOf
		// only matches a whole entry in the comma-separated list. For example, "X1 pro" becomes
		// ",X1pro,".
		String model = "," + android.os.Build.MODEL + ",";
		model = model.replaceAll("\\s", "").replaceAll("[\\u4E00-\\u9FA5]", "");
		if ("Teclast".equalsIgnoreCase(vendor) || ",P88smini(F2V5),P88smini(F2V6),P89mini(E2W6),G18mini(C5B9),".indexOf(model) != -1) {
			// Set before any board is drawn, since it is a static renderer flag.
			StoneRenderer.scaleStones = true;
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.lastBackTime = 0;
		this.readyCount = new AtomicInteger(0);
		this.handler = new Handler(new MainHandlerCallback(this));
		// The handler routes messages to MainHandlerCallback. MainStartRunnable runs 200ms after
		// the layout is set.
		handler.postDelayed(new MainStartRunnable(this), 200);
	}
}
