/*
 * Outcome of HttpClient.request; after a failure, fields keep these defaults and errorMessage
 * holds the exception message.
 */
package org.kp.proid.http;

public class Response {
  public RequestState request = null;
  public int responseCode = 0; // 200 = success, 404 = not found, etc.
  public String charset = "";
  public int contentLength = 0;
  public long lastModified = 0;
  public String errorMessage = "";
  public String text = "";
  public byte[] bytes = new byte[0];
}
