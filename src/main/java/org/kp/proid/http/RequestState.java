package org.kp.proid.http;

import java.net.HttpURLConnection;

/**
 * Per-request settings. postBody or postBytes holds the POST payload, and the client fills in
 * connection.
 */
public class RequestState {
  public int retryCount = 0;
  public HttpURLConnection connection = null;
  public boolean useCookies = false;
  public boolean readText = false;
  public String postBody = "";
  public byte[] postBytes = new byte[0];
  public RequestState() {
    this(false, false);
  }
  public RequestState(boolean useCookies, boolean readText) {
    this.useCookies = useCookies;
    this.readText = readText;
  }
}
