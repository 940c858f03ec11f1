/*
 * Runs at most one background login or registration at a time. login and register put the fields
 * into a TextParams, store a new AccountTask in pendingTask and execute it. The task clears
 * pendingTask when it finishes or is cancelled, and reports through notifyCallback to the
 * LicenseCallback given to setCallback. A call made while a task is still pending does nothing.
 */
package cn.renlenor.play.ui;

import org.kp.proid.settings.TextParams;

import java.util.concurrent.atomic.AtomicReference;

public class AccountManager {
    private LicenseCallback callback = null;
    /**
     * Holds the running AccountTask, or null when none is running; AccountTask resets it to null
     * so the next request can start.
     */
    AtomicReference pendingTask = new AtomicReference(null);

    /**
     * With no callback set, the report is dropped.
     */
    void notifyCallback(boolean isRunning, String message) {
        if (this.callback != null) {
            this.callback.onResult(isRunning, message);
        }
    }

    public void setCallback(LicenseCallback cb) {
        this.callback = cb;
    }

    public void login(String account, String password) {
        if (this.pendingTask.get() == null) {
            TextParams params = new TextParams();
            params.putString("username", account);
            params.putString("md5passw", password);
            // Mode 2 makes AccountTask call the login request.
            pendingTask.set(new AccountTask(this, 2));
            ((AccountTask)this.pendingTask.get()).execute(new TextParams[] {
					params });
        }
    }

    public void register(String account, String password, String email, int level) {
        if (this.pendingTask.get() == null) {
            TextParams params = new TextParams();
            params.putString("username", account);
            params.putString("md5passw", password);
            params.putString("email", email);
            params.putInt("level", level);
            // Mode 1 makes AccountTask call the registration request with email and level as well.
            pendingTask.set(new AccountTask(this, 1));
            ((AccountTask) this.pendingTask.get()).execute(new TextParams[] {
					params });
        }
    }
}
