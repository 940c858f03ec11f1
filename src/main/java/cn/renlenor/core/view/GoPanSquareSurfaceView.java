/*
 * Keeps a GoPanSurfaceView square when it is taller than wide, using the spec sizes whatever their
 * modes.
 */
package cn.renlenor.core.view;

import android.content.Context;
import android.util.AttributeSet;

public class GoPanSquareSurfaceView extends GoPanSurfaceView {

    public GoPanSquareSurfaceView(Context context) {
        super(context);
    }

    public GoPanSquareSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoPanSquareSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When narrower than tall the view is made square at its width; otherwise normal measuring
     * applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: specs of 1080 by 1920 measure as 1080 by 1080. Specs of 1920 by 1080, or any
        // equal sides, go to the superclass unchanged.
        if (width < height) {
            setMeasuredDimension(width, width);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
