/*
 * Performs one HTTP GET or POST per call and returns the outcome as a Response instead of
 * throwing. request drives send, which opens the connection and configures it in prepareConnection
 * (timeouts, keep-alive, TLS socket factory, stored cookies). send then adds caller headers,
 * writes any form body, connects and records status data in readResponse. request then reads the
 * body as text or bytes and always disconnects. The RequestState carries the connection between
 * these steps, and cookies pass through CookieBridge, which every client shares.
 */
package org.kp.proid.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;
import org.kp.proid.settings.KeyValueStore;
import org.kp.proid.util.StringUtils;

public class HttpClient {
  private boolean useCookies = true;
  /**
   * Milliseconds; static, so shared by every client and applied to each new connection in
   * prepareConnection.
   */
  private static int connectTimeout = 8000;
  private static int readTimeout = 8000;

  public HttpClient() {
    this(true);
  }

  public HttpClient(boolean useCookies) {
    this.useCookies = useCookies;
  }

  private void send(int method, String url, RequestState state, Response resp) throws IOException {
    send(method, url, state, resp, null);
  }

  /**
   * Method 1 means POST and any other value sends a GET. A null state is replaced by a fresh
   * RequestState, and resp.request always points at the state actually used.
   */
  private void send(int method, String url, RequestState state, Response resp, KeyValueStore hdrs) throws IOException {
    AppLog.debug(String.format(AppConfig.locale, "[kp] http_req: method=%d, url='%s'", method, url));
    if (state == null)
      state = new RequestState();
    resp.request = state;
    state.connection = (HttpURLConnection)(new URL(url)).openConnection();
    prepareConnection(state, useCookies);
    // Caller headers are set after prepareConnection, so they replace its Connection and Cookie
    // values; for POST, the Content-Type set below replaces any caller value.
    if (hdrs != null)
      for (String k: hdrs.keys())
        state.connection.setRequestProperty(k, hdrs.getString(k));

    final OutputStream os;
    if (method == 1) { // POST
      state.connection.setRequestMethod("POST");
      state.connection.setDoOutput(true);
      state.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      os = state.connection.getOutputStream();
      // postText selects postBody, written through a writer in the platform default charset;
      // otherwise postBytes are written raw. Either body is fully written before connect.
      if (state.postText) {
        OutputStreamWriter wr = new OutputStreamWriter(os);
        wr.write(state.postBody);
        wr.close();
      }
      else
        os.write(state.postBytes);
      os.close();
    }
    else // GET
      state.connection.setRequestMethod("GET");

    state.connection.connect();
    // Only status data is read here; the body stays on the connection for request to consume.
    readResponse(state, resp, useCookies);
  }

  /**
   * Opens the URL with any app that handles a view intent; a failure such as no matching app is
   * logged, not thrown.
   */
  public static void openInBrowser(Context ctx, String url) {
    try {
      final Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      ctx.startActivity(i);
    }
    catch (Exception e) { AppLog.info(e); }
  }

  /**
   * If reading the status code throws, responseCode stays 0 and nothing else is recorded. Only
   * exactly 200 fills length, date and charset and stores cookies, so a 204 or 302 records none of
   * them.
   */
  private static void readResponse(RequestState rs, Response resp, boolean useCookies) {
    // Collect all http stats sent by the server
    try { resp.responseCode = rs.connection.getResponseCode(); }
    catch (Exception e) { AppLog.info(e); }

    if (resp.responseCode == 200) {
      resp.contentLength = rs.connection.getContentLength();
      resp.lastModified = rs.connection.getLastModified();
      // Any content type containing utf-8, ignoring case, marks the response as UTF-8: 'text/html;
      // Charset=UTF-8' matches, while a missing type becomes empty and leaves charset empty.
      if (StringUtils.trimOrEmpty(rs.connection.getContentType()).toLowerCase(Locale.ENGLISH).indexOf("utf-8") >= 0)
        resp.charset = "UTF-8";
      if (useCookies) CookieBridge.storeCookies(rs);
    }
  }

  private static void prepareConnection(RequestState rs, boolean useCookies) {
    rs.connection.setConnectTimeout(connectTimeout); // Default = 8 seconds
    rs.connection.setReadTimeout(readTimeout); // Default = 8 seconds
    // Specify that we want to keep the connection open
    rs.connection.setRequestProperty("Connection", "Keep-Alive");

    if (rs.connection instanceof HttpsURLConnection) {
      try {
        HttpsURLConnection conn = (HttpsURLConnection)rs.connection;
        // The protocol name depends on the platform level; if context setup throws, the failure is
        // logged and the connection keeps its default socket factory.
        SSLContext sc = SSLContext.getInstance((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) ? "TLS" : "SSL");
        // Default trust managers verify the server certificate
        sc.init(null, null, new SecureRandom());
        conn.setSSLSocketFactory(sc.getSocketFactory());
      }
      catch (Exception e) { AppLog.info(e); }
    }

    // Send cookies to the server
    if (useCookies) CookieBridge.applyCookies(rs);
  }

  /**
   * Sends the text postBody (empty by default) for POST and returns the body as a string; on any
   * failure it returns the empty default text.
   */
  public String fetchText(int method, String url) {
    RequestState rs = new RequestState();
    rs.postText = true;
    rs.readText = true;
    return request(method, url, rs).text;
  }

  /**
   * I/O failures never escape: the exception is logged and its message stored in errorMessage, and
   * the other fields keep their defaults or whatever was already filled.
   */
  public Response request(int method, String url, RequestState rs) {
    Response resp = new Response();
    try {
      send(method, url, rs, resp);
      if (rs.readText) {
        final StringBuilder sb = new StringBuilder();
        final InputStream is = rs.connection.getInputStream();
        // A non-empty charset can only be UTF-8, set by readResponse; otherwise the platform
        // default charset decodes the stream.
        BufferedReader rd = new BufferedReader(resp.charset.length() > 0 ? new InputStreamReader(is, "UTF-8") : new InputStreamReader(is));
        String line;
        // readLine drops each terminator and a newline is appended, so 'a\r\nb' becomes 'a\nb\n'
        // with a trailing newline.
        while ((line = rd.readLine()) != null)
          sb.append(line).append("\n");
        rd.close();
        resp.text = sb.toString();
      }
      else {
        final InputStream is = rs.connection.getInputStream();
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Copies in 10240-byte chunks until read stops returning a positive count; a 25000-byte
        // body takes at least three reads.
        final byte[] buf = new byte[10240];
        int bytes;
        while ((bytes = is.read(buf)) > 0) os.write(buf, 0, bytes);
        is.close();
        resp.bytes = os.toByteArray();
      }
    }
    catch (Exception e) {
      // A 404 or other error status makes getInputStream throw, so its message lands here and the
      // error body is not read.
      resp.errorMessage = e.getLocalizedMessage();
      AppLog.error("[kp] http_req error: " + url, e);
    }
    finally {
      // Runs on success and on failure, releasing the connection opened in send.
      if (rs.connection != null)
        rs.connection.disconnect();
    }
    return resp;
  }
}
