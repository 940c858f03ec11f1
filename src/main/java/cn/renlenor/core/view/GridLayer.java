/*
 * Cached layer that paints the board background, grid lines, border, star points and coordinate
 * labels into the layer bitmap whenever render runs, while drawHover paints a hover marker
 * straight onto the given canvas. The label size follows the cell size through onGeometryChanged,
 * which CachedLayer.invalidate calls, and setHoverCell records which cell drawHover marks.
 */
package cn.renlenor.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import cn.renlenor.core.GameBase;
import cn.renlenor.play.R;
import org.kp.proid.util.DisplayUtils;

public class GridLayer extends CachedLayer {

    public boolean showCoordinates;
    public boolean showStarPoints;
    private Paint textPaint; 
    private Bitmap hoverBitmap;
    private Rect hoverRect;
    /**
     * Cell under the hover marker; (-1, -1) means none, so drawHover draws nothing until
     * setHoverCell is given real coordinates.
     */
    private Point hoverCell;

    public GridLayer(Viewport geometry, ClipRect clipRect) {
        super(geometry, clipRect);
        this.showCoordinates = true;
        this.showStarPoints = true;
        Typeface font = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        this.textPaint = new Paint();
        this.textPaint.setTypeface(font);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        this.textPaint.setColor(-1071636480);
        this.hoverBitmap = null;
        this.hoverRect = null;
        this.hoverCell = new Point(-1, -1);
    }

    private void drawGrid(Canvas canvas) {
        GoPanView.background.draw(canvas);
        // The grid spans gridSize - 1 cells and is shifted by half a cell, so each line runs
        // through the centre of its row or column of cells.
        int span = geometry.cellSize * (geometry.gridSize - 1);
        RectF grid = new RectF(geometry.offsetX, geometry.offsetY,
                               geometry.offsetX + span, geometry.offsetY + span);
        grid.offset(0.5F * (float) geometry.cellSize, 0.5F * (float) geometry.cellSize);
        // Lines are 1 dp wide on cells wider than 20 pixels and 0.5 dp otherwise, capped at 2.0;
        // the border is stroked three times as thick.
        float lineWidth = Math.min(DisplayUtils.dipToPx(geometry.cellSize > 20 ? 1.0F : 0.5F), 2.0F);
        Paint p = new Paint();
        p.setColor(-301989888);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(lineWidth);
        float halfW = lineWidth * 0.5F;
        grid.offset(-halfW, -halfW);

        for (int x = 0; x < geometry.gridSize; ++x) {
            float offset = x * geometry.cellSize;
            canvas.drawLine(grid.left, grid.top + offset, grid.right, grid.top + offset, p);
            canvas.drawLine(grid.left + offset, grid.top, grid.left + offset, grid.bottom, p);
        }
        grid.offset(halfW, halfW);
        p.setStrokeWidth(lineWidth * 3.0F);
        canvas.drawRect(grid, p);
        if(this.showStarPoints) {
            float dotRadius = lineWidth * 2.5F;
            int starLine = geometry.gridSize< 13 ? 2 : 3;
            int starSpacing = geometry.gridSize/ 2 - starLine;
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            RectF dot = new RectF(0.0F, 0.0F, 2.0F * dotRadius, 2.0F * dotRadius);
            // The dot box is moved so its centre lands on the first point, then stepped across,
            // down, back, down and across again to visit all nine points.
            dot.offset(grid.left + (float)(starLine * geometry.cellSize) - dotRadius, grid.top + (float)(starLine * geometry.cellSize) - dotRadius);
            canvas.drawOval(dot, p);
            dot.offset(starSpacing * geometry.cellSize, 0.0F);
            canvas.drawOval(dot, p);
            dot.offset(starSpacing * geometry.cellSize, 0.0F);
            canvas.drawOval(dot, p);
            dot.offset(0.0F, starSpacing * geometry.cellSize);
            canvas.drawOval(dot, p);
            dot.offset(-starSpacing * geometry.cellSize, 0.0F);
            canvas.drawOval(dot, p);
            dot.offset(-starSpacing * geometry.cellSize, 0.0F);
            canvas.drawOval(dot, p);
            dot.offset(0.0F, starSpacing * geometry.cellSize);
            canvas.drawOval(dot, p);
            dot.offset( starSpacing * geometry.cellSize, 0.0F);
            canvas.drawOval(dot, p);
            dot.offset( starSpacing * geometry.cellSize, 0.0F);
            canvas.drawOval(dot, p);
        }

        if(this.showCoordinates) {
            float textWidth = this.textPaint.getTextSize() * 0.5F;
            float textOffset = 0.2F * (this.textPaint.getTextSize() - this.textPaint.descent() - this.textPaint.ascent());
            // Row numbers are right-aligned half a text size beyond the grid's half-cell margin,
            // and column letters sit half a cell below the bottom line; both are clamped to stay
            // inside the view.
            float xcoord = Math.min(geometry.viewWidth - 1, textWidth + (grid.right + 0.5F * (float) geometry.cellSize));
            float ycoord = Math.min(geometry.viewHeight - 1, grid.bottom + 0.5F * (float) geometry.cellSize);
            for(int i = 0; i < geometry.gridSize; ++i) {
                float offset = i * geometry.cellSize;
                int pos = i;
                // Column letters skip 'I'.
                if(i > 7) {
                    pos = i + 1;
                }

                this.textPaint.setTextAlign(Paint.Align.CENTER);
                // 65 is 'A', so i = 8 becomes pos 9 and prints 'J'.
                String txt = String.valueOf((char)(pos + 65));
                canvas.drawText(txt, grid.left + offset, ycoord, this.textPaint);
                this.textPaint.setTextAlign(Paint.Align.RIGHT);
                // Numbers count down from gridSize at the top line to 1 at the bottom.
                canvas.drawText(String.valueOf(geometry.gridSize - i), xcoord, grid.top + textOffset + offset, this.textPaint);
            }
        }
    }

    @Override
    protected void render(Context ctx, GameBase state) {
        // The hover image is loaded on the first render that has a Context and is given the layer
        // bitmap's density; draw creates that bitmap before render runs.
        if(this.hoverBitmap == null && ctx != null) {
            this.hoverBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.go_hover_rect);
            this.hoverBitmap.setDensity(this.bitmap.getDensity());
            this.hoverRect = new Rect(0, 0, this.hoverBitmap.getWidth(), this.hoverBitmap.getHeight());
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.clipRect(0, 0, geometry.viewWidth, geometry.viewHeight);
        // CLEAR mode makes the whole bitmap transparent, so nothing from the previous picture
        // remains under the new grid.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.drawGrid(canvas);
        canvas.restore();
    }

    public void drawHover(Canvas canvas) {
        if(this.hoverBitmap != null && this.hoverCell.x > -1 && this.hoverCell.y > -1 && this.hoverRect != null) {
            // The marker fills the cell inset by one pixel on each side.
            float x = geometry.xOfColumn(this.hoverCell.x) + 1f;
            float y = geometry.yOfRow(this.hoverCell.y) + 1f;
            RectF dst = new RectF(x, y, x + (float)geometry.cellSize - 2f, y + (float)geometry.cellSize - 2f);
            canvas.drawBitmap(this.hoverBitmap, this.hoverRect, dst, null);
        }
    }

    /**
     * Returns true only when the cell differs from the stored one, letting the caller tell whether
     * anything changed; passing -1 for either axis hides the marker.
     */
    public boolean setHoverCell(int col, int row) {
        boolean changed = false;
        if(col != this.hoverCell.x || row != this.hoverCell.y) {
            this.hoverCell.set(col, row);
            changed = true;
        }
        return changed;
    }

    @Override
    protected void onGeometryChanged() {
        this.textPaint.setTextSize(0.45F * (float) geometry.cellSize);
    }
}
