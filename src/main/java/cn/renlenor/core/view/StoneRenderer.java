/*
 * Draws a cached layer of stones, move numbers, territory squares, board symbols, the last-move
 * dot and variation hints. render reloads the stone images when the cell size changes, clears the
 * layer, and then drawBoard walks every grid point. onGeometryChanged sizes the text paints and
 * calls computeOffsets, which turns viewport offsets into pixel origins; scrolling calls
 * computeOffsets alone. Stones are scaled drawable resources, or generated radial gradients for
 * thumbnails and when there is no Context.
 */
package cn.renlenor.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.SgfUtil;
import cn.renlenor.play.R;

import org.kp.proid.util.DisplayUtils;

import java.util.List;

/**
 * 棋盘上棋子和标记的绘图层
 *
 */
public class StoneRenderer extends CachedLayer {

    // 棋子位图的绘制原点
    private float originX, originY;
    // 字体实际显示位置的偏移量
    private float textOffset, textX, textY;
    // 标记显示的偏移量
    private float markX, markY, markHalfSize;
    // 符号显示的字体的偏移量
    private float symbolTextOffset;

    /**
     * Starting at 0 forces a load on the first render. If cellSize is also 0, nothing loads and
     * drawCell skips the null images.
     */
    private int cachedCellSize = 0;
    public boolean noBitmaps = false;//缩略图时为true
    public boolean showMarks = false;
    public boolean showLabels = false;
    /**
     * When true, the resources are decoded again on every reload. When false, the decoded
     * originals are cached in the static fields and shared by all instances.
     */
    public static boolean scaleStones = false;

    /**
     * Indexed by stone value. Slots 0 and 3 hold a 1x1 placeholder; slots 1 (black) and 2 (white)
     * are filled by loadStoneBitmaps.
     */
    private Bitmap[] stoneBitmaps;
    /**
     * Indexed by stone colour: light text on black stones (1) and dark text on white (2). Numbers
     * are drawn only on stones 1 and 2, so slots 0 and 3 are not used.
     */
    private Paint[] labelPaints;
    private Paint lastMovePaint;
    /**
     * Indexed by territory value: 0 transparent, 1 black, 2 white, 3 red.
     */
    private Paint[] markerPaints;

    private Paint symbolPaint;
    private Paint symbolTextPaint;

    private int[] lineColors;
    private static Bitmap blackStoneBitmap = null;
    private static Bitmap whiteStoneBitmap = null;

    public static Bitmap createStoneBitmap(int type, int size) {
        // Sizes below 2 are raised to 2. Above 5 px, the oval is inset by 1 px, so size 40 draws
        // within 1..39.
        if (size < 2)
            size = 2;
        final Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final RectF bounds = size > 5 ? new RectF(1, 1, size - 1, size - 1) : new RectF(0, 0, size, size);
        drawStone(new Canvas(b), type, bounds);
        return b;
    }

    public StoneRenderer(Viewport geometry, ClipRect clipRect) {
        super(geometry, clipRect);
        bitmap = null;
        Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        stoneBitmaps = new Bitmap[]{
                emptyBitmap,
                null, // 黑子
                null, // 白子
                emptyBitmap,
        };

        Typeface tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);

        labelPaints = new Paint[]{new Paint(), new Paint(), new Paint(), new Paint()};
        labelPaints[1].setTypeface(tf);
        labelPaints[1].setAntiAlias(true);
        labelPaints[1].setTextAlign(Paint.Align.CENTER);
        labelPaints[1].setColor(0xc0d0d0d0);
        labelPaints[2].setTypeface(tf);
        labelPaints[2].setAntiAlias(true);
        labelPaints[2].setTextAlign(Paint.Align.CENTER);
        labelPaints[2].setColor(0xc0202020);

        lastMovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastMovePaint.setColor(0xc0ff0000);
        lastMovePaint.setStyle(Paint.Style.FILL);

        markerPaints = new Paint[]{new Paint(), new Paint(), new Paint(), new Paint(),};
        markerPaints[0].setColor(Color.TRANSPARENT);
        markerPaints[1].setColor(0xa0000000);
        markerPaints[2].setColor(0xa0ffffff);
        markerPaints[3].setColor(0xa0ff0000);

        // 符号颜色，索引1、2按棋子颜色选用
        lineColors = new int[]{
                0xc0000000,
                0xc0d0d0d0, 0xc0202020,
                Color.TRANSPARENT,
        };

        //用来显示文本提示（比如方向提示）的paint
        symbolPaint = new Paint();
        symbolPaint.setAntiAlias(true);
        symbolPaint.setColor(0xc0d0d0d0);
        symbolPaint.setStyle(Paint.Style.FILL_AND_STROKE);//绘制实心图形
        symbolPaint.setStrokeWidth(DisplayUtils.dpToPx(2.0f));//边框宽度

        symbolTextPaint = new Paint();
        symbolTextPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        symbolTextPaint.setAntiAlias(true);
        symbolTextPaint.setTextAlign(Paint.Align.CENTER);
        symbolTextPaint.setColor(0xff2da0cb);
    }

    /**
     * 画方向提示符号（字母形式），和mark分开了
     */
    private void drawSymbol(Canvas canvas, int col, int row, int type, String str, int color) {
        // Colour 1 (black) takes the light line colour; anything else, including empty, takes the
        // dark one. Shapes are inset 30% per side and the lettered box 20%, so a 40 px cell gives
        // a 16 px shape. Types other than 2, 4, 6, 8 and 9 draw nothing.
        int drawColor;
        //color只用来区别黑白
        if (color == 1) {
            drawColor = lineColors[1];
        } else {
            drawColor = lineColors[2];
        }
        float locationTop = this.geometry.offsetY + this.geometry.cellSize * row;
        float locationLeft = this.geometry.offsetX + this.geometry.cellSize * col;
        RectF rectF = new RectF(locationLeft, locationTop, locationLeft + this.geometry.cellSize, locationTop + this.geometry.cellSize);
        RectF symbolRectF = new RectF(rectF.left + this.geometry.cellSize * 0.3f, rectF.top + this.geometry.cellSize * 0.3f,
                rectF.right - this.geometry.cellSize * 0.3f, rectF.bottom - this.geometry.cellSize * 0.3f);
        RectF symbolRoundRectF = new RectF(rectF.left + this.geometry.cellSize * 0.2f, rectF.top + this.geometry.cellSize * 0.2f,
                rectF.right - this.geometry.cellSize * 0.2f, rectF.bottom - this.geometry.cellSize * 0.2f);
        symbolPaint.setColor(drawColor);
        switch (type) {
            case 2:
                canvas.drawOval(symbolRectF, symbolPaint);
                break;
            case 6:
                canvas.drawLine(symbolRectF.left, symbolRectF.top, symbolRectF.right, symbolRectF.bottom, symbolPaint);
                canvas.drawLine(symbolRectF.left, symbolRectF.bottom, symbolRectF.right, symbolRectF.top, symbolPaint);
                break;
            case 4:
                canvas.drawRoundRect(symbolRoundRectF, symbolPaint.getStrokeWidth(), symbolPaint.getStrokeWidth(), symbolPaint);
                // The letter is centred horizontally, with its baseline at the cell's middle plus
                // symbolTextOffset.
                canvas.drawText(str, symbolRoundRectF.left + (symbolRoundRectF.width() * 0.5f), rectF.top + (this.geometry.cellSize * 0.5f) + symbolTextOffset, symbolTextPaint);
                break;
            case 8:
                canvas.drawRect(symbolRectF, symbolPaint);
                break;
            case 9:
                Path p = new Path();
                p.moveTo(symbolRectF.left, symbolRectF.bottom);
                p.lineTo(symbolRectF.left + symbolRectF.width() * 0.5f, symbolRectF.top);
                p.lineTo(symbolRectF.right, symbolRectF.bottom);
                // Returning to the start point closes the triangle.
                p.lineTo(symbolRectF.left, symbolRectF.bottom);
                canvas.drawPath(p, symbolPaint);
                break;
        }
    }

    /**
     * color1 is the highlight and color2 the edge, and unknown colours come out transparent. The
     * gradient centre is measured from the canvas origin, not from bounds: for width 38 it sits at
     * (15.2, 15.2) with radius 22.8.
     */
    private static void drawStone(Canvas c, int color, RectF bounds) {
        int color1, color2;
        switch (color) {
            case 1:
                color1 = 0xff404040;
                color2 = 0xff202020;
                break;
            case 2:
                color1 = 0xffe0e0e0;
                color2 = 0xffc0c0c0;
                break;
            case 3:
                color1 = 0xffee0000;
                color2 = 0xff880000;
                break;

            default:
                color1 = Color.TRANSPARENT;
                color2 = Color.TRANSPARENT;
                break;
        }
        final float sx = bounds.width();
        final Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setShader(new RadialGradient(sx * 0.4f, sx * 0.4f, sx * 0.6f, color1, color2, Shader.TileMode.CLAMP));
        c.drawOval(bounds, p);
    }

    //加载黑白子资源图片
    private void loadStoneBitmaps(Context context) {
        // Images are rebuilt only when the cell size changes. Old scaled copies are recycled
        // first; the static originals are not.
        if (cachedCellSize != geometry.cellSize) {
            if (stoneBitmaps[1] != null) {
                if (!stoneBitmaps[1].isRecycled())
                    stoneBitmaps[1].recycle();
            }
            if (stoneBitmaps[2] != null) {
                if (!stoneBitmaps[2].isRecycled())
                    stoneBitmaps[2].recycle();
            }
            // Thumbnails, or a missing Context, use generated gradients instead of resources.
            if ((noBitmaps) || ((context) == null)) {
                stoneBitmaps[1] = createStoneBitmap(1, geometry.cellSize);
                stoneBitmaps[2] = createStoneBitmap(2, geometry.cellSize);
            } else {

                if (scaleStones) {
                    final Bitmap bb = BitmapFactory.decodeResource(context.getResources(), R.drawable.go_chess_black);
                    stoneBitmaps[1] = Bitmap.createScaledBitmap(bb, geometry.cellSize, geometry.cellSize, true);
                    final Bitmap wb = BitmapFactory.decodeResource(context.getResources(), R.drawable.go_chess_white);
                    stoneBitmaps[2] = Bitmap.createScaledBitmap(wb, geometry.cellSize, geometry.cellSize, true);
                } else {
                    //加载资源图片
                    if (blackStoneBitmap == null || blackStoneBitmap.isRecycled()) {
                        blackStoneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.go_chess_black);
                    }
                    if (whiteStoneBitmap == null || whiteStoneBitmap.isRecycled()) {
                        whiteStoneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.go_chess_white);
                    }
                    // Each instance scales its own copies from the shared originals.
                    stoneBitmaps[1] = Bitmap.createScaledBitmap(blackStoneBitmap, geometry.cellSize, geometry.cellSize, true);
                    stoneBitmaps[2] = Bitmap.createScaledBitmap(whiteStoneBitmap, geometry.cellSize, geometry.cellSize, true);
                }
            }
            cachedCellSize = geometry.cellSize;
        }
    }

    private void drawBoard(GameBase editor, Canvas canvas) {
        int[][] stones = editor.stones;
        int[][] numbers = editor.moveNumbers;
        int[][] marks = editor.markTypes;
        int[][] territory = editor.territory;
        String[][] labels = editor.labels;

        // Mode 20 shows territory, and in that mode symbols are not drawn.
        boolean showTerritory = (editor.mode == 20);

        //画棋子、手数以及标记
        for (int i = 0; i < geometry.gridSize; i++) {
            for (int j = 0; j < geometry.gridSize; j++) {
                int number = (showMarks && numbers[i][j] > 0) ? numbers[i][j] : 0;
                // A square is drawn only where territory differs from the stone. Territory 1 on an
                // empty point gives a black square; on a black stone it gives none.
                int marker = (showTerritory && (territory[i][j] != stones[i][j])) ? territory[i][j] : 0;
                drawCell(canvas, i, j, stones[i][j], number, marker);
                if (!showTerritory && marks[i][j] != 0) {
                    drawSymbol(canvas, i, j, marks[i][j], labels[i][j], stones[i][j]);
                }
            }
        }

        if (editor.currentNode != null) {

            //当前定位提示
            if (editor.isOnBoard(editor.currentNode.move.col, editor.currentNode.move.row) && ((1 == editor.currentNode.move.color) || (2 == editor.currentNode.move.color))) {
                if (editor.nodes[editor.currentNode.move.col][editor.currentNode.move.row] != null) {
                    float markSize = this.geometry.cellSize * 0.2f;//标记大小
                    RectF rect = new RectF(-markSize, -markSize, markSize, markSize);
                    // markX and markY already include the viewport offsets and the half-cell
                    // centring.
                    rect.offset(editor.currentNode.move.col * this.geometry.cellSize + markX, editor.currentNode.move.row * this.geometry.cellSize + markY);
                    canvas.drawOval(rect, lastMovePaint);
                }
            }
        }

        //画着法提示
        if (showLabels) {
            //单一方向提示
            List<GameNode> choices = editor.getAlternatives();
            // A single alternative in mode 1 or 3 is shown as a triangle. Its colour argument is
            // SgfUtil.invertColor of the move's colour.
            if ((choices.size() == 1) && ((editor.mode == 3) || (editor.mode == 1))) {
                int col = choices.get(0).move.col;
                int row = choices.get(0).move.row;
                if ((col >= 0) && (row >= 0)) {
                    drawSymbol(canvas, col, row, 9, "", SgfUtil.invertColor(choices.get(0).move.color));
                }
                //多个字母提示
            } else if ((editor.mode != 2) || (choices.size() > 1)) {
                for (int ci = 0; ci < choices.size(); ci++) {

                    int col = choices.get(ci).move.col;
                    int row = choices.get(ci).move.row;
                    // Moves with negative coordinates are skipped.
                    if ((col >= 0) && (row >= 0)) {
                        int drawType = 4;
                        // Indices 0..25 map to 'A'..'Z' and 26..51 to 'a'..'z', so 2 gives 'C'.
                        String drawText = String.valueOf((char) (((ci < 26) ? (int) 'A' : (int) 'a') + ci % 26));
                        drawSymbol(canvas, col, row, drawType, drawText, SgfUtil.invertColor(choices.get(ci).move.color));
                    }
                }
            }
        }
    }

    private void drawCell(Canvas c, int col, int row, int stone, int number,
                          int marker) {
        int x = col * geometry.cellSize;
        int y = row * geometry.cellSize;
        // Only black and white stones are drawn, and numbers appear only on them.
        if (stone > 0 && stone < 3) {
            if ((stoneBitmaps[stone] != null) && (!stoneBitmaps[stone].isRecycled()))
                c.drawBitmap(stoneBitmaps[stone], originX + x, originY + y, null);
            if (number > 0)
                c.drawText(String.valueOf(number), textX + x, textY + y, labelPaints[stone]);
        }
        // The bound admits empty points, which is where territory squares usually fall.
        if (marker > 0 && stone <= 3) {
            int cx = (int) (x + markX);
            int cy = (int) (y + markY);
            c.drawRect(cx - markHalfSize, cy - markHalfSize, cx + markHalfSize,
                    cy + markHalfSize, markerPaints[marker]);
        }
    }

    @Override
    protected void render(Context context, GameBase editor) {
        loadStoneBitmaps(context);
        final Canvas c = new Canvas(bitmap);
        c.save();
        c.clipRect(0, 0, geometry.viewWidth, geometry.viewHeight);
        // Clears the previous frame to transparent so that removed stones do not linger.
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        drawBoard(editor, c);
        c.restore();
    }

    @Override
    protected void onGeometryChanged() {
        // Text is 45% of the cell. Since ascent is negative, textOffset becomes half of (size -
        // descent - ascent); a 40 px cell gives 18 px text.
        float textSize = 0.45f * geometry.cellSize;
        labelPaints[1].setTextSize(textSize);
        labelPaints[2].setTextSize(textSize);
        textOffset = textSize - labelPaints[1].descent()
                - labelPaints[1].ascent();
        textOffset *= 0.5f;

        // Territory squares are half a cell wide.
        markHalfSize = geometry.cellSize * 0.25f;

        float symbolTextSize = 0.6f * geometry.cellSize;
        symbolTextPaint.setTextSize(symbolTextSize);
        symbolTextOffset = symbolTextSize - symbolTextPaint.descent() - symbolTextPaint.ascent();
        symbolTextOffset *= 0.2f;

        // This must run after textOffset is set, because computeOffsets reads it.
        computeOffsets();
    }

    public void computeOffsets() {

        // An odd cell size moves the origin back by 1 px, and markX adds it back. For example,
        // offsetX 10 and cellSize 21 give originX 9, textX 19.5 and markX 20.5.
        originX = geometry.offsetX - geometry.cellSize % 2;
        originY = geometry.offsetY - geometry.cellSize % 2;

        textY = originY + geometry.cellSize * 0.5f + textOffset * 0.5f;
        textX = originX + geometry.cellSize * 0.5f;

        markX = textX + geometry.cellSize % 2;
        // markY removes the text nudge, so marks sit on the cell's centre line.
        markY = textY - textOffset * 0.5f + geometry.cellSize % 2;
    }
}
