/*
 * Contract for saving a response's cookies and attaching stored ones to a request connection.
 */
package org.kp.proid.http;

interface CookieStrategy {
  void storeCookies(RequestState rs);
  void applyCookies(RequestState rs);
}
