/*
 * Renders board preview bitmaps off the UI thread. load records a LoadRequest in pending and posts
 * it to the LoaderThread's handler. On that thread decodeAndDeliver drops requests that a newer
 * one for the same view has replaced, loads board data through the one shared decoder with a cache
 * keyed by mode and SGF, renders a bitmap and hands the request back to the UI thread. start must
 * run, and the thread's looper must set ready, before load accepts anything; stop ends the thread
 * and clears pending.
 */
package cn.renlenor.play.ui;

import android.app.Activity;
import android.os.Message;
import android.util.SparseArray;
import android.widget.ImageView;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.BoardEventDispatcher;
import cn.renlenor.core.view.GoPanView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.kp.proid.AppLog;
import org.kp.proid.util.StringUtils;

public class AsyncImageLoader {
	private SparseArray cache;
	private LoaderThread loaderThread;
	private List pending;
	private GameBase decoder;

	AtomicBoolean ready = new AtomicBoolean();

	public AsyncImageLoader() {
		super();
		decoder = new BoardEventDispatcher();
		cache = new SparseArray();
		loaderThread = new LoaderThread(this);
		pending = Collections.synchronizedList(new ArrayList());
	}

	/**
	 * Runs on the loader thread for each CMD_LOAD message. The request is removed first so it does
	 * not match itself; anything still in pending was added later. If the view was collected,
	 * get() is null for all such requests, so they also skip each other until the last one.
	 */
	final void decodeAndDeliver(LoadRequest req) {
		synchronized (pending) {
			pending.remove(req);
			// 同一视图还有较新的请求时跳过本次
			for (int i = 0; i < pending.size(); i++) {
				if (((LoadRequest) pending.get(i)).viewRef.get() == req.viewRef.get()) {
					return;
				}
			}
		}
		// The decoder is one object reused for every request, so its mode must be set before
		// loading.
		decoder.mode = req.mode;
		// Board data is cached by the hashCode of the mode and SGF string and survives stop.
		int key = (req.mode + req.key).hashCode();
		int boardData[] = (int[]) cache.get(key);
		// Mode 3 crops to the loaded tree's stones, which cached board data does not carry.
		if (boardData != null && req.mode != 3) {
			decoder.setBoardData(boardData);
		} else {
			decoder.loadSgf(req.key, req.mode == 3);
			if(req.mode != 3) decoder.fireEvent(8711);
			cache.put(key, decoder.getBoardData());
		}
		// A null bitmap means nothing is posted and the view keeps its old image.
		req.bitmap = GoPanView.renderBitmap(decoder, req.width, req.height, req.margin);
		if (req.bitmap != null) {
			final ImageView imgView = (ImageView) req.viewRef.get();
			if (imgView != null) {
				// Both branches run LoadRequest.run on the main thread, which is where the
				// ImageView may be touched.
				if (imgView.getContext() instanceof Activity) {
					((Activity) imgView.getContext()).runOnUiThread(req);
				} else {
					imgView.post(req);
				}
			}
		}
	}

	/**
	 * Starting a thread twice throws, so after stop the old thread is replaced by a new
	 * LoaderThread; ready turns true only once its looper is running.
	 */
	public void start() {
		try {
			loaderThread.start();
		} catch (Exception e) {
			try {
				loaderThread.interrupt();
			} catch (Exception e1) {
				AppLog.error(e1);
			}
			loaderThread = new LoaderThread(this);
			loaderThread.start();
		}
	}

	/**
	 * Requests are dropped silently when sgf is empty or the thread is not yet looping. Adding to
	 * pending before sending lets decodeAndDeliver treat this request as newer than ones already
	 * queued for the same view.
	 */
	public void load(ImageView imgView, int mode, String sgf, int w, int h, int margin) {
		if (!StringUtils.isEmpty(sgf) && ready.get() && loaderThread.handler != null) {
			LoadRequest request = new LoadRequest(this);
			request.viewRef = new WeakReference(imgView);
			request.mode = mode;
			request.key = sgf;
			request.width = w;
			request.height = h;
			request.margin = margin;
			pending.add(request);
			Message msg = loaderThread.handler.obtainMessage(LoaderThread.CMD_LOAD, request);
			loaderThread.handler.sendMessage(msg);
		}
	}

	/**
	 * stopThread discards queued loads and waits for the thread; ready false then makes load
	 * ignore calls until start runs again.
	 */
	public void stop() {
		loaderThread.stopThread();
		ready.set(false);
		pending.clear();
	}
}
