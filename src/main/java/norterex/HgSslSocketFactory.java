/*
 * Creates TLS sockets whose server certificates are checked by a StoreTrustManager built from the
 * given store, and checks host names against one expected host. The constructor builds a TLS
 * SSLContext around that trust manager and keeps its socket factory. Each createSocket overload
 * passes its arguments straight to that factory. verify is used separately as a HostnameVerifier.
 */
package norterex;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

class HgSslSocketFactory extends SSLSocketFactory implements HostnameVerifier
{
  /**
   * Set only in the constructor, which throws if it cannot be built, so a constructed instance
   * always has a factory.
   */
  private SSLSocketFactory delegate;
  private final String expectedHost;

  public HgSslSocketFactory(String store, String expectedHost) throws IOException
  {
    this.expectedHost = expectedHost;
    try {
      SSLContext e = SSLContext.getInstance("TLS");
      // Null leaves key managers to the provider's default; only trust decisions come from the
      // store.
      e.init(null, new TrustManager[] { new StoreTrustManager(store) }, new SecureRandom());
      delegate = e.getSocketFactory();
    } catch (Exception e) {
      // Any setup failure is reported with the store name, keeping the original exception as the
      // cause.
      throw new IOException("Could not set up TLS with the trust store " + store + ": " + e.getMessage(), e);
    }
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
  {
    // Wraps an already connected socket; autoClose decides whether closing the TLS socket also
    // closes the underlying one.
    return delegate.createSocket(socket, host, port, autoClose);
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return delegate.createSocket(address, port, localAddress, localPort);
  }

  @Override
  public Socket createSocket(InetAddress address, int port) throws IOException {
    return delegate.createSocket(address, port);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
    return delegate.createSocket(host, port, localAddress, localPort);
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return delegate.createSocket(host, port);
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public boolean verify(String hostname, SSLSession sslSession) {
    // Without an expected host every host name is accepted.
    if (this.expectedHost == null)
      return true;
    return ObjectUtil.equal(this.expectedHost, hostname);
  }

  @Override
  public Socket createSocket()
    throws IOException
  {
    return delegate.createSocket();
  }
}
