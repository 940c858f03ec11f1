/*
 * Reports busy (true, empty text) on the callback at once, then starts a RecordUpdateTask with the
 * same callback. That task reports false with its message when it ends.
 */
package cn.renlenor.play.ui;

/**
 * Online update of the public records: asks the portal for the records newer than the newest
 * one held, stores them, and reports busy (true) and then the result (false, message).
 */
public class RecordLoader {
	private final LicenseCallback callback;

	public RecordLoader(LicenseCallback cb) {
		callback = cb;
	}

	public void startUpdate() {
		callback.onResult(true, "");
		new RecordUpdateTask(callback).execute();
	}
}
