/*
 * Checks certificate chains by delegating to the platform default X509 trust manager, which is
 * found on first use and cached for later calls. Lookup failures surface as CertificateException
 * from both check methods, while getAcceptedIssuers returns an empty array instead.
 */
package org.kp.proid.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
  private X509TrustManager platformManager;

  /**
   * Synchronized so that concurrent first calls perform a single lookup. A null KeyStore
   * initializes the factory with the system default trust store, and the first X509 manager found
   * is used. If none is found, the field stays null and each later call retries.
   */
  private synchronized X509TrustManager platformManager() throws CertificateException {
    if (platformManager == null) {
      try {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers())
          if (tm instanceof X509TrustManager) { platformManager = (X509TrustManager) tm; break; }
      }
      catch (GeneralSecurityException e) { throw new CertificateException(e); }
      if (platformManager == null) throw new CertificateException("No X509TrustManager available");
    }
    return platformManager;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    platformManager().checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    platformManager().checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    try { return platformManager().getAcceptedIssuers(); }
    catch (CertificateException e) { return new X509Certificate[0]; }
  }
}
