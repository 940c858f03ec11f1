/*
 * Paints the board on its own looper thread. run() creates the Handler; requestDraw() posts
 * message 257 with a layer mask, and drawFrame invalidates those layers on the controller and
 * draws onto the locked surface canvas. While the surface is invalid, a full redraw is retried
 * every 200 ms. shutdown() waits for this thread to end, so it must be called from another thread.
 */
package cn.renlenor.core.view;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import org.kp.proid.AppLog;

/**
 * 用于更新棋盘的2D绘图线程
 *
 */
public class DrawThread extends Thread implements Handler.Callback {

    final GoPanSurfaceView surfaceView;

    private SurfaceHolder holder;
    /**
     * Set and cleared by run() on this thread but read by callers on others. It is null before the
     * loop starts and after it ends, so requestDraw calls made then are dropped.
     */
    private volatile Handler handler;

    public DrawThread(GoPanSurfaceView surfaceView, SurfaceHolder holder) {
        super();
        this.surfaceView = surfaceView;
        this.holder = holder;
        handler = null;
    }

    final void shutdown() {
        boolean retry = true;
        // Retries until the thread has ended. Quitting the looper lets run() return; a thread that
        // has not made its handler yet is waited for and asked again.
        while (retry) {
            try {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.getLooper().quit();
                }
                join(50);
                retry = isAlive();
            } catch (Exception e) {
                AppLog.error(e);
            }
        }

    }

    private void drawFrame(int layers) {
        Canvas c = null;
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            // Nothing is drawn while the surface is missing (a host without one) or invalid.
            surfaceView.controller.invalidateLayers(layers);
            try {
                c = holder.lockCanvas();
                // Drawing holds the holder's monitor, so it never overlaps another block that
                // locks the same holder.
                synchronized (holder) {
                    surfaceView.controller.draw(c);
                }
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            // Mask 0xff marks every layer dirty, so the whole board is redrawn once the surface is
            // back. Clearing the queue first keeps only one retry pending.
            handler.sendMessageDelayed(handler.obtainMessage(257, 0xff, 0), 200L);
        }
    }

    public void requestDraw(int layers) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(257, layers, 0));
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 257:
                drawFrame(msg.arg1);
                break;
        }
        return false;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(this);
        Looper.loop();
        // Cleared once quit() ends the loop, which turns later requestDraw calls into no-ops.
        handler = null;
    }
}
