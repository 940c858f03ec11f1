/*
 * Carries one request's inputs and its open connection: postText chooses postBody over postBytes,
 * readText chooses text over bytes, and send fills connection.
 */
package org.kp.proid.http;

import java.net.HttpURLConnection;

public class RequestState {
  public int retryCount = 0;
  public HttpURLConnection connection = null;
  public boolean postText = false;
  public boolean readText = false;
  public String postBody = "";
  public byte[] postBytes = new byte[0];
  public RequestState() {
    this(false, false);
  }
  public RequestState(boolean postText, boolean readText) {
    this.postText = postText;
    this.readText = readText;
  }
}
