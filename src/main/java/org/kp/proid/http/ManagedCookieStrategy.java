/*
 * Keeps cookies in a platform CookieManager, keyed by the scheme-and-host prefix of each
 * connection URL, and renders them into a Cookie request header.
 */
package org.kp.proid.http;

import android.annotation.TargetApi;
import android.os.Build;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;

import org.kp.proid.AppLog;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class ManagedCookieStrategy implements CookieStrategy {
  private CookieManager manager;

  public ManagedCookieStrategy() {
    manager = new CookieManager();
    // The manager is installed as the process default CookieHandler, which the platform's URL
    // connections also consult.
    CookieHandler.setDefault(manager);
  }

  @Override
  public void applyCookies(RequestState rs) {
    final String conStr = rs.connection.getURL().toString();
    final int slashIndex = conStr.indexOf('/', 10);
    try {
      final URI uri = (slashIndex > 10) ? new URI(conStr.substring(0, slashIndex)) : new URI(conStr);
      final StringBuilder sb = new StringBuilder();
      for (HttpCookie cookie: manager.getCookieStore().get(uri)) {
        // Cookies are joined with '; ' and then trimmed, so two cookies give 'a=1; b=2;' with the
        // final semicolon kept.
        sb.append(cookie.toString());
        sb.append("; ");
      }
      final String cookie = sb.toString().trim();
      if (cookie.length() > 0) {
        rs.connection.setRequestProperty("Cookie", cookie);
      }
    }
    catch (Exception e) { AppLog.info(e); }
  }

  @Override
  public void storeCookies(RequestState rs) {
    final String conStr = rs.connection.getURL().toString();
    final int slashIndex = conStr.indexOf('/', 10);
    try {
      final URI uri = (slashIndex > 10) ? new URI(conStr.substring(0, slashIndex)) : new URI(conStr);
      // The manager parses the Set-Cookie headers out of the full header map; any URI or parse
      // failure is only logged.
      manager.put(uri, rs.connection.getHeaderFields());
    }
    catch (Exception e) { AppLog.info(e); }
  }
}
