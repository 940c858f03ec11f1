/*
 * One preview job for AsyncImageLoader: the target view, size, margin, mode and SGF key, plus the
 * bitmap the loader thread renders. run is posted to the UI thread to set that bitmap and then run
 * any Runnable stored as the view's tag.
 */
package cn.renlenor.play.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class LoadRequest implements Runnable {
	final AsyncImageLoader owner;
	/**
	 * Weak, so a queued request does not keep a discarded view alive; decodeAndDeliver also
	 * compares its referent to find newer requests.
	 */
	WeakReference viewRef;
	int width;
	int height;
	int margin;
	String key;
	int mode;
	Bitmap bitmap;

	LoadRequest(AsyncImageLoader owner) {
		this.owner = owner;
		viewRef = null;
		mode = 2;
		key = "";
		bitmap = null;
	}

	@Override
	public void run() {
		if (viewRef != null && bitmap != null) {
			ImageView imgView = (ImageView) viewRef.get();
			if (imgView != null) {
				imgView.setImageBitmap(bitmap);
				Object obj = imgView.getTag();
				if(obj != null && obj instanceof Runnable) {
					((Runnable)obj).run();
				}
			}
		}
	}
}
