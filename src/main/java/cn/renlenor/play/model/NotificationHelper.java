/*
 * Lazily created singleton holding the notification manager, the application context and the
 * decoded launcher icon. AppState.initialize creates it early so later callers share one instance.
 */
package cn.renlenor.play.model;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.renlenor.play.R;

public class NotificationHelper {

	private static NotificationHelper instance = null;

	private NotificationManager notifier;
	private Context appContext;
	private Bitmap icon;

	private NotificationHelper(Context context) {
		appContext = context.getApplicationContext();
		notifier = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		icon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
	}

	/**
	 * The context is used only on the first call; later arguments are ignored.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}

		return instance;
	}
}
