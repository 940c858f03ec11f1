/*
 * Checks for an app update in the background for SystemActivity. When the session's server is
 * reachable, doInBackground fetches JSON from the URL passed as the first parameter. It fills in
 * the version, the download URL and the Base64-encoded change notes, and returns an error message
 * or an empty string. onPostExecute offers the update dialog when a download URL was read and
 * either the session forces updates or the remote version code is higher. Otherwise it toasts the
 * error or a no-update message.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;

import org.json.JSONObject;
import org.kp.proid.AppConfig;
import org.kp.proid.http.HttpClient;
import org.kp.proid.net.NetUtils;
import org.kp.proid.util.StringUtils;

class SystemUpdateCheckTask extends AsyncTask<String, String, String> {


    final SystemActivity activity;
    /**
     * These fields are written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the UI thread.
     */
    private int versionCode = 0;
    private String versionName = "";
    private String downloadUrl = "";
    private String changes = "";

    SystemUpdateCheckTask(SystemActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.setLoading(true);
        super.onPreExecute();
    }

    protected String doInBackground(String... params) {
        String msg = "";
        if (NetUtils.isAvailable(activity, AppState.session.serverUrl)) {
            try {
                final HttpClient client = new HttpClient();
                // A missing first parameter throws here, and the catch reports it as the generic
                // error, like any network or JSON failure.
                final String responseText = client.fetchText(0, params[0]);
                final JSONObject jsonObject = new JSONObject(responseText);
                versionCode = jsonObject.getInt("version_code");
                versionName = jsonObject.getString("version_name");
                downloadUrl = jsonObject.getString("url");
                // a URL without a scheme is relative to the update host
                if (downloadUrl.indexOf(':') == -1) {
                    downloadUrl = "http://updates.example/" + downloadUrl;
                }
                // Flag 0 selects default Base64 decoding, and the decoded bytes are read as UTF-8.
                changes = new String(Base64.decode(jsonObject.getString("changes"), 0), "UTF-8");
            } catch (Exception e) {
                // Fields set before the failure keep their values. So if the download URL was read
                // before a later field failed, the update dialog is still shown.
                msg = activity.getString(R.string.err_msg);
            }
        } else {
            msg = activity.getString(R.string.err_msg_net_none);
        }
        return msg;
    }

    @Override
    protected void onCancelled() {
        activity.setLoading(false);
        super.onCancelled();
    }

    protected void onPostExecute(String result) {
        activity.setLoading(false);
        // Example: a remote code of 12 against a local 11 shows the dialog. Equal codes show it
        // only when forceUpdate is set.
        if (!StringUtils.isEmpty(downloadUrl) && (AppState.session.forceUpdate || versionCode > AppConfig.versionCode)) {
            activity.showUpdateDialog(versionName, changes, downloadUrl);
        } else {
            Toast.makeText(activity, StringUtils.isEmpty(result) ? activity.getString(R.string.sys_update_none) : result, Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }
}
