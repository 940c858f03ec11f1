/*
 * Runs one account request off the main thread for its AccountManager. onPreExecute reports
 * running. doInBackground hands the TextParams to doRequest, which calls GameApi.login for mode 2
 * and GameApi.registerUser for mode 1, and returns null for any other mode. onPostExecute passes
 * the SeatInfo to handleResult, which reports not running with any error text and frees the
 * manager's pendingTask. onCancelled does the same with an empty message.
 */
package cn.renlenor.play.ui;

import android.os.AsyncTask;

import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.model.GameApi;
import org.kp.proid.settings.TextParams;

class AccountTask extends AsyncTask {
    final AccountManager manager;
    /**
     * 2 selects login and 1 selects registration. Any other value makes doRequest return null with
     * no request.
     */
    int mode;

    public AccountTask(AccountManager owner, int mode) {
        this.manager = owner;
        this.mode = mode;
    }

    protected SeatInfo doRequest(TextParams... params) {
        return this.mode == 2 ? GameApi.login(params[0].getString("username"),
											  params[0].getString("md5passw")) :
			this.mode == 1 ? GameApi.registerUser(params[0].getString("username"),
												  params[0].getString("md5passw"),
												  params[0].getString("email"),
												  params[0].getInt("level")) : null;
    }

    protected void handleResult(SeatInfo result) {
        // A non-null result with a nonzero errorCode reports its errorMessage. Otherwise it
        // reports an empty string.
        this.manager.notifyCallback(false,
									result != null && result.errorCode != 0 ?
									result.errorMessage : "");
        // Clearing the slot after reporting lets AccountManager accept the next login or register
        // call.
        this.manager.pendingTask.set(null);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... args) {
        // The cast works because AccountManager executes with a TextParams[], and that array
        // object itself arrives here as args.
        return doRequest((TextParams[]) args);
    }

    @Override
    protected void onCancelled() {
        // A cancelled request reports not running with no message, and frees the slot the same way
        // a finished one does.
        this.manager.notifyCallback(false, "");
        this.manager.pendingTask.set(null);
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((SeatInfo) obj);
    }

    @Override
    protected void onPreExecute() {
        this.manager.notifyCallback(true, "");
        super.onPreExecute();
    }
}
