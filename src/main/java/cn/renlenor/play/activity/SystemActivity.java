/*
 * Settings screen: it hosts a preference fragment and mirrors each changed preference into
 * AppState.session. It also offers an update check and download, a confirmed cache cleanup and
 * license activation. The preference listener is registered in onResume and removed in onPause,
 * where the session is saved and the mute setting is applied to SoundPlayer. Buttons are ignored
 * while the header progress is shown, so a running task is not started again.
 */
package cn.renlenor.play.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.HeaderBar;
import cn.renlenor.play.ui.LicenseChecker;

import java.io.File;
import java.util.Date;

import org.kp.proid.AppConfig;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.media.SoundPlayer;
import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;

public class SystemActivity extends BaseDialogActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, KPopupCallback {
    private HeaderBar headerBar;
    private SystemPreferenceActivity prefFragment;
    private TextView appInfoView;
    private TextView updateButton;
    View licenseButton;

    @SuppressLint("NewApi")
    private void downloadUpdate(Context context, String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Wi-Fi-only users download only over Wi-Fi; otherwise mobile data is allowed too.
        request.setAllowedNetworkTypes(!AppState.session.wifiOnly ? DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_WIFI);
        // Notification visibility is set only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(getString(R.string.sys_update_notify));
        request.setVisibleInDownloadsUi(true);
        String dir = AppConfig.downloadDir;
        // Removes any earlier copy under the same fixed name before enqueueing the new download.
        new File(dir + "weiqicn.apk").delete();
        request.setDestinationInExternalFilesDir(context, dir, "weiqicn.apk");
        // The enqueued download id is kept in AppState.lastDownloadId.
        AppState.lastDownloadId.set(downloadManager.enqueue(request));
    }

    void showUpdateDialog(String versionName, String changes, String downloadUrl) {
        // Uses the update button id as the request code, which onResult uses to start the
        // download.
        KPopupDialogFragment dialog = KPopupDialogFragment.newInstance(this, R.id.sys_btn_update, this);
        dialog.setTitle(getString(R.string.sys_update_dlg_title, versionName));
        dialog.setNegativeButton(R.string.sys_update_dlg_no);
        dialog.setPositiveButton(R.string.sys_update_dlg_yes);
        dialog.setTag(downloadUrl).setConfirmMessage(Html.fromHtml(changes)).showDialog();
    }

    static void showCountdownSummary(Preference preference) {
        StringBuilder sb = new StringBuilder();
        sb.append("答题前强制思考倒计时秒数(点击修改)： <font color=\"#FF5D00\">");
        // A countdown below 1 shows the disabled wording; for example 0 reads as disabled and 15
        // shows 15 with the seconds suffix.
        if (AppState.session.countdown < 1)
            sb.append("不启用");
        else
            sb.append(AppState.session.countdown).append("秒");
        sb.append("</font>");
        preference.setSummary(Html.fromHtml(sb.toString()));
    }

    void setLoading(boolean loading) {
        this.headerBar.setProgressVisible(loading);
        showProgress(loading, loading ? getString(R.string.wait_while) : "");
        // The update button is disabled while loading to block repeated update requests.
        this.updateButton.setEnabled(!loading);
    }

    @Override
    public void onCancel(int requestCode, Object data) {
    }

    @Override
    public void onResult(KPopupDialogFragment dialog, int requestCode, Object data, Object extra) {
        // The update request downloads from the string value of extra; the cleanup request runs
        // the cache clear task.
        if (requestCode == R.id.sys_btn_update)
            downloadUpdate(this, extra.toString());
        else if (requestCode == R.id.sys_btn_cleanup)
            new SystemCacheClearTask(this).execute(new String[0]);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the header progress is visible.
        if (!this.headerBar.isProgressVisible())
            if (view.getId() == R.id.sys_btn_license)
                LicenseChecker.activate(this, new SystemVisibilityCallback(this));
            else if (view.getId() == R.id.sys_btn_update) {
                SystemUpdateCheckTask task = new SystemUpdateCheckTask(this);
                task.execute("http://updates.example/check.php?m=android&devid=" + AppState.session.deviceId);
            } else if (view.getId() == R.id.sys_btn_cleanup) {
                KPopupDialogFragment dialog = KPopupDialogFragment.newInstance(this, R.id.sys_btn_cleanup, this);
                dialog.setTitle(getString(R.string.info));
                dialog.setConfirmMessage(getString(R.string.sys_clean_dlg_msg)).setCancelButton().setOkButton().showDialog();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        headerBar = new HeaderBar();
        headerBar.bind(findViewById(R.id.header), new SystemBackListener(this));
        headerBar.setOptionVisible(false);
        headerBar.setTitle(getString(R.string.side_menu_item_system));
        prefFragment = new SystemPreferenceActivity();
        getSupportFragmentManager().beginTransaction().replace(R.id.sys_pref_content, prefFragment).commit();
        appInfoView = ((TextView) findViewById(R.id.sys_appinfo));
        String buildDate = AppConfig.dateFormat.format(new Date(AppConfig.getBuildTime(this)));
        String appInfo = getString(R.string.sys_appinfo, AppState.session.deviceId, AppConfig.versionName, buildDate);
        appInfoView.setText(Html.fromHtml(appInfo));
        this.updateButton = ((TextView) findViewById(R.id.sys_btn_update));
        // Demo sessions show the buy label on the update button.
        this.updateButton.setText(AppState.session.demo ? R.string.sys_btn_buy : R.string.sys_btn_update);
        this.updateButton.setOnClickListener(this);
        findViewById(R.id.sys_btn_cleanup).setOnClickListener(this);
        licenseButton = findViewById(R.id.sys_btn_license);
        // The license button shows only when the session is neither demo nor registered.
        licenseButton.setVisibility(!AppState.session.demo && !AppState.session.registered ? View.VISIBLE : View.GONE);
        licenseButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // Unregistered before the session is saved so no late change mixes with the write.
        prefFragment.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        AppState.session.save(this, false);
        SoundPlayer.getInstance().setMuted(AppState.session.muted);
        super.onPause();
    }

    @Override
    protected void onResume() {
        prefFragment.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Missing values default to false for mute and true for the other switches.
        if ("mute".equals(key))
            AppState.session.muted = prefs.getBoolean(key, false);
        else if ("cartoon".equals(key))
            AppState.session.cartoon = prefs.getBoolean(key, true);
        else if ("remind".equals(key))
            AppState.session.remind = prefs.getBoolean(key, true);
        else if ("wifionly".equals(key))
            AppState.session.wifiOnly = prefs.getBoolean(key, true);
        else if ("countdown".equals(key)) {
            // The countdown is stored as a string preference and parsed into seconds, default 0;
            // its summary is rebuilt after each change.
            AppState.session.countdown = StringUtils.parseInt(prefs.getString(key, "0"));
            showCountdownSummary(prefFragment.findPreferenceByKey(key));
        }
    }
}
