/*
 * Static screen values filled by init, which must run before any conversion; until then density is
 * 1 and screenSize is 0 by 0. largeScreen always equals isTablet after init.
 */
package org.kp.proid.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与单位换算，由AppConfig.init填充
 */
public class DisplayUtils {
    /** 屏幕像素尺寸，x为宽，y为高 */
    public static Point screenSize = new Point();
    public static float density = 1.0f;
    /** 大屏（SCREENLAYOUT_SIZE_LARGE及以上） */
    public static boolean isTablet = false;
    public static boolean largeScreen = false;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenSize.set(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isTablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        largeScreen = isTablet;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28, while
        // dipToPx returns 27.5.
        return Math.round(dp * density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static float dipToPx(float dp) {
        return dp * density;
    }

    /**
     * 测量尚未布局的View，之后getMeasuredHeight()有效
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 (unspecified), a fixed width is measured exactly, and
        // MATCH_PARENT or WRAP_CONTENT are measured without constraint.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        // Only a positive fixed height is exact; any other value lets the view take the height it
        // wants.
        int heightSpec = lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }
}
