/*
 * Base for board layers painted into an offscreen bitmap and copied to the screen: subclasses
 * render into bitmap only while the layer is dirty, so later draws reuse the last picture.
 * invalidate refreshes size-dependent state through onGeometryChanged and marks the layer dirty,
 * while markDirty only marks it.
 */
package cn.renlenor.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.renlenor.core.GameBase;

public abstract class CachedLayer {
    protected Viewport geometry;
    protected Bitmap bitmap;
    protected ClipRect clipRect;
    protected boolean dirty;

    public CachedLayer(Viewport geometry, ClipRect clipRect) {
        this.geometry = geometry;
        this.clipRect = clipRect;
        this.bitmap = null;
    }

    public void invalidate() {
        this.onGeometryChanged();
        this.dirty = true;
    }

    protected abstract void render(Context context, GameBase board);

    public void draw(Context context, GameBase board, Canvas canvas) {
        // Created at the first draw and again when the view size changes, with the canvas density.
        if(bitmap == null || bitmap.getWidth() != geometry.viewWidth || bitmap.getHeight() != geometry.viewHeight) {
            this.bitmap = Bitmap.createBitmap(geometry.viewWidth, geometry.viewHeight, Bitmap.Config.ARGB_8888);
            this.bitmap.setDensity(canvas.getDensity());
        }

        // The bitmap is ensured first, so render always has a target of the current view size.
        if(dirty) {
            render(context, board);
            dirty = false;
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null);
    }

    public void markDirty() {
        this.dirty = true;
    }

    protected abstract void onGeometryChanged();
}
