/*
 * Holds cookies in one synchronized name-to-value map with no host, path or expiry, so every
 * stored cookie is sent on every request.
 */
package org.kp.proid.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class MapCookieStrategy implements CookieStrategy {
  private Map<String, String> cookies;

  public MapCookieStrategy() {
    cookies = Collections.synchronizedMap(new HashMap<String, String>());
  }

  @Override
  public void applyCookies(RequestState rs) {
    final StringBuilder sb = new StringBuilder();
    // Iterating a synchronized map requires holding its lock; without it, a concurrent store could
    // break the loop.
    synchronized (cookies) {
      for (final Map.Entry<String, String> entry : cookies.entrySet()) {
        sb.append(entry.getKey());

        if (entry.getValue().length() > 0) {
          sb.append("=").append(entry.getValue());
        }
        sb.append("; ");
      }
    }

    final String cookie = sb.toString().trim();
    if (cookie.length() > 0) {
      rs.connection.setRequestProperty("Cookie", cookie);
    }
  }

  @Override
  public void storeCookies(RequestState rs) {
    String headerName, headerValue;
    // Index 0 is the status line, whose key is null, so starting there would end the loop at once;
    // the loop stops at the first null key.
    for (int i = 1; true; i++) {
      headerName = rs.connection.getHeaderFieldKey(i);
      headerValue = rs.connection.getHeaderField(i);
      if (headerName == null) break;

      if (headerName.equalsIgnoreCase("Set-Cookie")) {
        // A cookie without attributes has no ';'
        final int end = headerValue.indexOf(";");
        final String cookie = (end >= 0) ? headerValue.substring(0, end) : headerValue;
        final int p = cookie.indexOf('=');
        // 'sid=abc; Path=/' stores sid with value abc; 'flag' stores flag with an empty value and
        // is sent back as just 'flag'. A repeated name overwrites the earlier value.
        if (p > 0) cookies.put(cookie.substring(0, p), cookie.substring(p + 1));
        else cookies.put(cookie, "");
      }
    }
  }
}
