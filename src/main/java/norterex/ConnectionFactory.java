/*
 * Opens URL connections through the proxy that the default proxy selector picks for the URL's
 * scheme and host, falling back to a direct connection whenever no proxy can be chosen.
 */
package norterex;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the program's own HTTP connections (hosting provider APIs, avatars, updates), through the
 * proxy that the program's proxy selector chooses for the address, or directly.
 */
public final class ConnectionFactory {
  /**
   * Opens, without connecting yet, a connection to the address.
   */
  @NotNull
  public URLConnection openConnection(@NotNull URL url) throws IOException {
    return url.openConnection(selectProxy(url));
  }

  @NotNull
  private static Proxy selectProxy(@NotNull URL url) {
    final ProxySelector selector = ProxySelector.getDefault();
    if (selector == null) {
      return Proxy.NO_PROXY;
    }
    try {
      // Only scheme and host reach the selector, so port and path never affect the choice; the
      // first proxy listed wins, and no selector, an empty list or an address that cannot form a
      // URI all mean no proxy.
      final List<Proxy> proxies = selector.select(new URI(url.getProtocol(), url.getHost(), null, null));
      return proxies == null || proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
    }
    catch (URISyntaxException | IllegalArgumentException e) {
      return Proxy.NO_PROXY;
    }
  }
}
