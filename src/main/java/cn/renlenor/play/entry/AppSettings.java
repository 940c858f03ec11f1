/*
 * Holds app-wide options and a license key and stores them in Android SharedPreferences. load and
 * save use the same keys and value types. The options go to the default preferences file and the
 * license to a separate private file named by AppConfig.PREFS_NAME. save writes the license only
 * when asked, so options can be stored without touching it. taskEnabled, taskMode, forceUpdate and
 * serverUrl are neither loaded nor saved here, so they keep whatever the caller sets.
 */
package cn.renlenor.play.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.kp.proid.AppConfig;
import org.kp.proid.util.StringUtils;

public class AppSettings {
    public String deviceId = "";
    public String licenseKey = "";

    public boolean registered = false;
    public boolean demo = false;
    public boolean muted = false;//静音
    public boolean cartoon = true;//动画
    public boolean wifiOnly = true;//流量
    public boolean remind = false;//消息提醒
    public int countdown = 0;//倒计时
    public int pediaId = 1;
    public boolean taskEnabled = false;
    public boolean taskMode = false;
    public boolean forceUpdate = false;
    public String serverUrl = "http://updates.example/";


    public AppSettings() {

    }

    /**
     * Options come from the default preferences and license from AppConfig.PREFS_NAME. deviceId,
     * registered and demo are not loaded or saved here.
     */
    public void load(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // These reads share one try block. A stored value of another type makes its getter throw,
        // and the catch then skips every later read in the block, so those fields keep their
        // previous values; the license read below still runs.
        try {
            this.muted = sp.getBoolean("mute", false);
            this.cartoon = sp.getBoolean("cartoon", true);
            this.wifiOnly = sp.getBoolean("wifionly", true);
            this.remind = sp.getBoolean("remind", true);
            // countdown is stored as a string, matching the putString in save.
            this.countdown = StringUtils.parseInt(sp.getString("countdown", "0"));
            this.pediaId = sp.getInt("formal_pedia_nid", 1);
        } catch (Exception ex) {

        }
        sp = context.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE);
        this.licenseKey = sp.getString("license", "");
    }

    public void save(Context context, boolean withLicense) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("mute", muted);
        editor.putBoolean("cartoon", cartoon);
        editor.putBoolean("wifionly", wifiOnly);
        editor.putBoolean("remind", remind);
        editor.putString("countdown", String.valueOf(countdown));
        editor.putInt("formal_pedia_nid", pediaId);
        editor.commit();
        if (withLicense) {
            sp = context.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putString("license", licenseKey);
            editor.commit();
        }
    }

}
