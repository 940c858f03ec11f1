/*
 * Callback given a flag and message when license entry ends.
 */
package cn.renlenor.play.ui;

public interface LicenseCallback {
	void onResult(boolean succ, String msg);
}
