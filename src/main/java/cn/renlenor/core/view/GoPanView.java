/*
 * Maps the board between screen pixels and cells, and draws it. A Viewport (offsets, cell size,
 * grid size) and a ClipRect crop are shared with the grid and stone layers. resize, applyZoom and
 * scrollBy change that geometry and then invalidate or re-offset the layers. drawGame paints the
 * grid, then the stones, then the hover mark. The static helpers render a whole game into a
 * standalone Bitmap, with optional rounded corners, for thumbnails.
 */
package cn.renlenor.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import cn.renlenor.core.BoardEventDispatcher;
import cn.renlenor.core.BoardStats;
import cn.renlenor.core.GameBase;
import cn.renlenor.play.R;

import org.kp.proid.util.DisplayUtils;

/**
 * 专用于绘制GoPanSurfaceView的视图对象
 *
 */
public class GoPanView {

    /**
     * Shared by every instance and set only by loadBackground, with bounds equal to the screen
     * size.
     */
    static public Drawable background = null;

    private RectF boardRect;
    private int boardSize;

    private float zoomScale;
    private Bitmap boardBitmap;
    private Context context;

    private GridLayer gridRenderer;
    private StoneRenderer stoneRenderer;

    private Viewport viewport;
    private ClipRect metrics;

    public GoPanView(Context aContext) {
        context = aContext;
        viewport = new Viewport();
        metrics = new ClipRect();
        boardRect = new RectF();
        gridRenderer = new GridLayer(viewport, metrics);
        stoneRenderer = new StoneRenderer(viewport, metrics);
        zoomScale = 1.0f;
    }

    /**
     * 获取指定的x坐标转换为列号
     */
    public int columnAt(float x) {
        // The cast truncates before the division, so points up to one cell left of the board still
        // give column 0. For example, with offsetX 10 and cellSize 40, x 95 gives 85/40 = 2, and x
        // 0 gives -10/40 = 0.
        return (int) (x - viewport.offsetX) / viewport.cellSize;
    }

    public static Bitmap renderGame(int mode, String sgf, int width, int height, int roundCorners) {
        BoardEventDispatcher game = new BoardEventDispatcher();
        game.mode = mode;
        game.loadSgf(sgf, mode == 3);
        // For any mode other than 3, event 8711 is fired on the freshly loaded game before it is
        // rendered.
        if (mode != 3)
            game.fireEvent(8711);
        return renderBitmap(game, width, height, roundCorners);
    }

    /**
     * @param roundCorners 圆角
     */
    public static Bitmap renderBitmap(GameBase game, int width, int height, int roundCorners) {
        // A null Context is acceptable here because noBitmaps makes the stone layer generate
        // gradient stones instead of decoding resources.
        GoPanView view = new GoPanView(null);
        view.gridRenderer.showCoordinates = false;
        view.stoneRenderer.noBitmaps = true;
        view.resize(width, height, game.getSize());
        // In mode 3, flag 8 turns on cropping to the stones' bounding box through updateZoom.
        if (game.mode == 3)
            view.applyOptions(game, 8, true);
        //缩略图（带圆角）
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mask = new Canvas(thumbnail);
        if (roundCorners > 0) {
            Path circle = new Path();
            circle.addRoundRect(new RectF(0, 0, width, height), roundCorners, roundCorners, Path.Direction.CW);
            mask.clipPath(circle);
        }
        if (game.mode == 3) {
            Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas sourceCanvas = new Canvas(source);
            view.drawGame(game, sourceCanvas);//画到一个临时位图中
            // The temporary image is shifted right by half a cell and up by one cell; with
            // cellSize 20 it lands at (10, -20). The clip set above still applies to it.
            mask.drawBitmap(source, view.viewport.cellSize / 2, -view.viewport.cellSize, null);
            source.recycle();
        } else {
            view.drawGame(game, mask);
        }
        return thumbnail;
    }

    public static void loadBackground(Context context) {
        background = context.getResources().getDrawable(R.drawable.gopan_bkgnd);
        background.setBounds(0, 0, DisplayUtils.screenSize.x, DisplayUtils.screenSize.y);
    }

    //限制棋盘位置，不允许滑出显示区域太远
    private void clampViewport() {
        // The board may reach at most half a cell past each edge of boardRect. For example, with
        // left 0, cellSize 40, right 400 and boardSize 800, offsetX is kept within [-420, 20].
        float border = 0.5f * viewport.cellSize;
        viewport.offsetX = Math.min(viewport.offsetX, boardRect.left + border);
        viewport.offsetY = Math.min(viewport.offsetY, boardRect.top + border);
        viewport.offsetX = Math.max(viewport.offsetX, boardRect.right
                - boardSize - border);
        viewport.offsetY = Math.max(viewport.offsetY, boardRect.bottom
                - boardSize - border);
    }

    /**
     * 获取指定的y坐标转换为行号
     */
    public int rowAt(float y) {
        return (int) (y - viewport.offsetY) / viewport.cellSize;
    }

    /**
     * 获取指定列的x坐标
     */
    public int columnCenterX(int column) {
        return (int) (viewport.offsetX + viewport.cellSize * column + viewport.cellSize / 2);
    }

    /**
     * 获取指定行的y坐标
     */
    public int rowCenterY(int row) {
        return (int) (viewport.offsetY + viewport.cellSize * row + viewport.cellSize / 2);
    }

    /**
     * 滚动棋盘
     */
    public void scrollBy(float dx, float dy) {
        viewport.offsetX += dx;
        viewport.offsetY += dy;
        clampViewport();
        // Stone positions depend on the offsets, so they are recomputed before the layers are
        // redrawn.
        stoneRenderer.computeOffsets();
        invalidateLayers(255);
    }

    public void applyZoom(float newZoom, float focusX, float focusY) {
        float oldZoom = zoomScale;
        int baseSize = Math.min(viewport.viewWidth, viewport.viewHeight);
        // The crop scale is the baseline: newZoom 1 with metrics.scale 1.5 gives zoomScale 1.5.
        zoomScale = newZoom + metrics.scale - 1;

        // When zoomed in, the board area is the whole view. Otherwise it is a centred square
        // trimmed to a multiple of gridSize: a 400x600 view with 19 lines gives 399, offset by (0,
        // 100). The trimmed size is only used on this branch.
        if (zoomScale - 1 > 0.1f) {
            boardRect.set(0, 0, viewport.viewWidth, viewport.viewHeight);
        } else {
            baseSize -= baseSize % viewport.gridSize;
            boardRect.set(0, 0, baseSize, baseSize);
            boardRect.offset((viewport.viewWidth - baseSize) / 2,
                    (viewport.viewHeight - baseSize) / 2);
        }

        boardSize = (int) (baseSize * zoomScale);
        // Integer division can leave visibleBoardSize below boardSize; for example, 400/19 gives
        // cellSize 21 and 399 px.
        viewport.cellSize = boardSize / viewport.gridSize;
        int visibleBoardSize = viewport.cellSize * viewport.gridSize;

        // Keeps the point under the focus fixed. For example, focus 100, offset 0, oldZoom 1 and
        // zoomScale 2 give offset -100. Note that this test uses newZoom, not zoomScale.
        if (newZoom - 1 > 0.1f) {
            viewport.offsetX = focusX - (focusX - viewport.offsetX)
                    * zoomScale / oldZoom;
            viewport.offsetY = focusY - (focusY - viewport.offsetY)
                    * zoomScale / oldZoom;
        } else if (metrics.isEnabled()) {
            // With cropping on, the crop's top-left cell is placed at the view's corner.
            viewport.offsetX = 0 - viewport.cellSize * metrics.left;
            viewport.offsetY = 0 - viewport.cellSize * metrics.top;
        } else {
            // Centres the grid; with width 400, zoom 1 and 399 px visible, offsetX becomes 0.5.
            viewport.offsetX = (viewport.viewWidth * zoomScale - visibleBoardSize) * 0.5f;
            viewport.offsetY = (viewport.viewHeight * zoomScale - visibleBoardSize) * 0.5f;
        }

        clampViewport();
        gridRenderer.invalidate();
        stoneRenderer.invalidate();
    }

    public void resize(int w, int h, int boardSize) {
        // A non-positive width or height keeps the previous size, so only the grid size is
        // updated.
        if (w > 0 && h > 0) {
            viewport.viewWidth = w;
            viewport.viewHeight = h;
        }
        if (viewport.gridSize != boardSize) {

            // A new grid size resets the crop to disabled for that size.
            metrics.update(false, 0, 0, 0, 0, boardSize);
            viewport.gridSize = boardSize;
        }
        applyZoom(1.f, 0, 0);
    }

    /**
     * Bit 1 toggles move numbers, bit 4 toggles variation hints, and bit 8 toggles cropping.
     * Cropping is allowed only in mode 3, and the zoom is recomputed only when the crop state
     * actually changes.
     */
    public void applyOptions(GameBase game, int flags, boolean enable) {
        if ((flags & 1) > 0)
            stoneRenderer.showMarks = enable;
        if ((flags & 4) > 0)
            stoneRenderer.showLabels = enable;
        if ((flags & 8) > 0) {
            enable = enable && (game.mode == 3);
            if (metrics.isEnabled() != enable)
                updateZoom(game, enable);
        }
    }

    public void drawGame(GameBase game, Canvas canvas) {
        gridRenderer.draw(context, game, canvas);
        stoneRenderer.draw(context, game, canvas);
        gridRenderer.drawHover(canvas);
    }

    public void updateZoom(GameBase game, boolean crop) {
        BoardStats stats = game.context.stats;
        // crop true crops to the stones' bounding box, false shows the whole board.
        metrics.update(crop, stats.minX, stats.minY, stats.maxX, stats.maxY, viewport.gridSize);
        applyZoom(1.0f, 0, 0);
    }

    public boolean isZoomed() {
        // The result is measured against the crop scale, so a cropped view at its baseline does
        // not count as zoomed.
        return (zoomScale - metrics.scale > 0.1f);
    }

    /**
     * Unlike resize, this leaves the crop metrics as they are and returns true only when the size
     * changed.
     */
    public boolean setGridSize(int size) {
        if (viewport.gridSize != size) {
            viewport.gridSize = size;
            applyZoom(1.0f, 0, 0);
            return true;
        } else {
            return false;
        }
    }

    public boolean setHoverCell(int col, int row) {
        return gridRenderer.setHoverCell(col, row);
    }

    public void drawOffscreen(GameBase game, Canvas canvas) {
        // The offscreen bitmap is reallocated only when the view size changes.
        if (boardBitmap == null || boardBitmap.getWidth() != viewport.viewWidth || boardBitmap.getHeight() != viewport.viewHeight)
            boardBitmap = Bitmap.createBitmap(viewport.viewWidth, viewport.viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(boardBitmap);
        gridRenderer.draw(context, game, c);
        stoneRenderer.draw(context, game, c);
        gridRenderer.drawHover(c);
        canvas.drawBitmap(boardBitmap, 0, 0, null);
    }

    public void invalidateLayers(int layers) {
        // Bit 1 selects the grid layer and bit 2 the stone layer; other bits are ignored.
        if ((layers & 1) > 0)
            gridRenderer.markDirty();
        if ((layers & 2) > 0)
            stoneRenderer.markDirty();
    }
}
