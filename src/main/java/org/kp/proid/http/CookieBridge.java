/*
 * Sends all cookie storage and cookie headers through one process-wide strategy chosen at class
 * load: a plain name map below Gingerbread, otherwise a platform CookieManager.
 */
package org.kp.proid.http;

import android.os.Build;

public class CookieBridge {
  private static CookieStrategy impl;

  static {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      impl = new MapCookieStrategy();
    }
    else impl = new ManagedCookieStrategy();
  }

  public static void storeCookies(RequestState rs) {
    impl.storeCookies(rs);
  }

  public static void applyCookies(RequestState rs) {
    impl.applyCookies(rs);
  }
}
