/*
 * Android SurfaceView that hosts the board: a BoardController, given this view for both
 * constructor arguments, handles layout and touches, while a DrawThread on the surface holder
 * paints layers on request. Taps and game events come back through the BoardViewListener methods
 * and are passed on to the listener set by setMoveListener.
 */
package cn.renlenor.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GoGameEvent;
import org.kp.proid.AppLog;

public class GoPanSurfaceView extends SurfaceView implements BoardViewListener {

    BoardController controller;
    private BoardLayoutListener moveListener;
    private DrawThread renderThread;

    public GoPanSurfaceView(Context context) {
        super(context);
        init();
    }

    public GoPanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoPanSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(0);
        this.controller = new BoardController(this, this);
        this.renderThread = new DrawThread(this, getHolder());
    }

    /**
     * A Java thread can be started only once, so starting it again, for example after
     * stopRendering, throws; the old thread is then interrupted and a fresh DrawThread on the same
     * holder is started.
     */
    public void startRendering() {
        try {
            this.renderThread.start();
        } catch (Exception ex) {
            try {
                this.renderThread.interrupt();
            } catch (Exception ex0) {
                AppLog.info(ex0);
            }
            this.renderThread = new DrawThread(this, getHolder());
            this.renderThread.start();
        }
    }

    @Override
    public void requestDraw(int layers) {
        // The layers value is passed through unchanged for the render thread to act on.
        this.renderThread.requestDraw(layers);
    }

    @Override
    public void onBoardTap(int col, int row, int px, int py) {
        // Taps and game events are dropped while no listener is set.
        if (this.moveListener != null) {
            this.moveListener.onBoardTap(col, row, px, py);
        }
    }

    @Override
    public void onEvent(GoGameEvent event) {
        if (this.moveListener != null) {
            this.moveListener.onEvent(event);
        }
    }

    public void stopRendering() {
        this.renderThread.shutdown();
    }

    public GameBase getBoardState() {
        return this.controller.getBoard();
    }

    public BoardController getController() {
        return this.controller;
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // The controller sees the new size before the superclass handles the change.
        this.controller.onLayout(newWidth, newHeight, oldWidth, oldHeight);
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the controller does not consume fall through to the default SurfaceView handling.
        return this.controller.handleTouch(event) || super.onTouchEvent(event);
    }

    public void setMoveListener(BoardLayoutListener listener) {
        this.moveListener = listener;
    }

}
