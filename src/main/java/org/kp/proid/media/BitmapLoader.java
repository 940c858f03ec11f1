package org.kp.proid.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.kp.proid.AppLog;
import org.kp.proid.util.DisplayUtils;

public class BitmapLoader {
  /**
   * Returns 1 when the image already fits. Otherwise it returns the smaller rounded ratio:
   * 3000x2000 against 1080x1920 gives min(round(2.78)=3, round(1.04)=1) = 1.
   */
  public static int computeSampleSize(
      BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image.
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      // Calculate ratios of height and width to requested height and width.
      final int heightRatio = Math.round((float) height / reqHeight);
      final int widthRatio = Math.round((float) width / reqWidth);

      // Choose the smallest ratio as inSampleSize value.
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    return inSampleSize;
  }

  /**
   * Returns null if the asset can't be opened or decoded. Failures are only logged.
   */
  public static Bitmap loadAsset(Context context, String fileName) {
    Bitmap bmp = null;
    try {
      AssetManager assets = context.getAssets();
      InputStream is = assets.open(fileName);
      bmp = decodeStream(is);
      is.close();
    }
    catch (Exception e) { AppLog.info(e); }
    return bmp;
  }

  public static Bitmap decodeStream(InputStream is) {
    return decodeSampled(is, true);
  }

  public static Bitmap decodeSampled(InputStream is, boolean useScreenRes) {
    Bitmap bmp = null;
    try {
      final BitmapFactory.Options opts = new BitmapFactory.Options();
      // The first pass reads only the bounds into opts, so the sample size is chosen without
      // allocating pixels.
      opts.inJustDecodeBounds = true;
      if (!is.markSupported()) is = new BufferedInputStream(is);
      is.mark(Integer.MAX_VALUE);
      BitmapFactory.decodeStream(is, null, opts);

      // Calculate inSampleSize
      opts.inSampleSize = useScreenRes ?
          computeSampleSize(opts, DisplayUtils.screenSize.x, DisplayUtils.screenSize.y) : 1;
      opts.inJustDecodeBounds = false;

      int retry = 0;
      while (true) {
        try {
          // The bounds pass consumed the stream. It is rewound to the mark set before that pass.
          if (is.markSupported()) is.reset();
          bmp = BitmapFactory.decodeStream(is, null, opts);
          break;
        }
        catch (OutOfMemoryError e) { // Lower our sample size in order to load a smaller image
          AppLog.info(e);
          System.gc();
          // Each out-of-memory failure doubles the sample size, which quarters the pixel count.
          // After the third failed decode the loop gives up and bmp stays null.
          retry++;
          opts.inSampleSize *= 2;
          if (retry >= 3) break;
        }
      }
    }
    catch (Exception e) { AppLog.info(e); }
    return bmp;
  }
}
