/*
 * Every opener goes through the base openConnection, which gets the connection from the factory
 * and, for HTTP connections, installs a per-connection proxy authenticator before anything
 * connects. The timeout variant and connect only add settings or the connect step on top of it.
 * download and getInputStream read the response, undoing gzip or deflate encoding and decoding the
 * text with the declared charset.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the program's own HTTP connections through the connection factory's proxy, answering a
 * proxy's authentication request with the proxy user of the system properties and the password
 * of the secure store, and reads their (possibly compressed) bodies.
 */
public final class HttpConnections {
  private HttpConnections() {
  }

  /**
   * Opens, without connecting yet, a connection to the address.
   */
  @NotNull
  public static URLConnection openConnection(@NotNull URL url, @NotNull ConnectionFactory connectionFactory, @NotNull HttpSettings httpSettings) throws IOException {
    final URLConnection connection = connectionFactory.openConnection(url);
    // setAuthenticator has to come before the connection is made, which is why connect runs only
    // afterwards; non-HTTP connections get no authenticator.
    if (connection instanceof HttpURLConnection) {
      ((HttpURLConnection)connection).setAuthenticator(new ProxyAuthenticator(httpSettings));
    }
    return connection;
  }

  /**
   * Opens a connection with the given connect and read timeouts, in milliseconds.
   */
  @NotNull
  public static URLConnection openConnection(@NotNull URL url, int connectTimeout, int readTimeout, @NotNull ConnectionFactory connectionFactory, @NotNull HttpSettings httpSettings) throws IOException {
    final URLConnection connection = openConnection(url, connectionFactory, httpSettings);
    // As for any URLConnection, 0 means no timeout.
    connection.setConnectTimeout(connectTimeout);
    connection.setReadTimeout(readTimeout);
    return connection;
  }

  /**
   * Opens the connection and connects it.
   */
  @NotNull
  public static URLConnection connect(@NotNull URL url, @NotNull ConnectionFactory connectionFactory, @NotNull HttpSettings httpSettings) throws IOException {
    final URLConnection connection = openConnection(url, connectionFactory, httpSettings);
    connection.connect();
    return connection;
  }

  /**
   * Reads the whole body of the connection as text, in the charset of its content type or UTF-8.
   */
  @NotNull
  public static String download(@NotNull URLConnection connection) throws IOException {
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    // The stream, possibly a decompressing wrapper, is closed once the whole body is buffered.
    try (InputStream input = getInputStream(connection)) {
      input.transferTo(output);
    }
    final String contentType = connection.getContentType();
    final int index = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
    // No content type, or one without a charset parameter, falls back to UTF-8.
    if (index < 0) {
      return output.toString(StandardCharsets.UTF_8);
    }
    // For text/html; Charset="ISO-8859-1"; x=y the part after charset= loses its quotes, is cut at
    // the first semicolon and trimmed to ISO-8859-1; an unknown name makes toString throw
    // UnsupportedEncodingException.
    return output.toString(contentType.substring(index + "charset=".length()).replace("\"", "").split(";")[0].trim());
  }

  /**
   * The body of the response, uncompressed where its content encoding is gzip or deflate.
   */
  @NotNull
  public static InputStream getInputStream(@NotNull URLConnection connection) throws IOException {
    final InputStream input = connection.getInputStream();
    final String encoding = connection.getContentEncoding();
    // Both gzip spellings are accepted, compared without case; any other or missing encoding
    // returns the raw stream.
    if ("gzip".equalsIgnoreCase(encoding) || "x-gzip".equalsIgnoreCase(encoding)) {
      return new GZIPInputStream(input);
    }
    if ("deflate".equalsIgnoreCase(encoding)) {
      return new InflaterInputStream(input);
    }
    return input;
  }

  /**
   * Answers proxy requests only; a server's own request gets no credentials from here.
   */
  private static final class ProxyAuthenticator extends Authenticator {
    private final HttpSettings httpSettings;

    ProxyAuthenticator(@NotNull HttpSettings httpSettings) {
      this.httpSettings = httpSettings;
    }

    @Nullable
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
      // Returning null supplies no credentials.
      if (getRequestorType() != RequestorType.PROXY) {
        return null;
      }
      // The property name follows the request's protocol, for example http.proxyUser or
      // https.proxyUser; without that property no credentials are offered.
      final String user = System.getProperty(getRequestingProtocol().toLowerCase() + ".proxyUser");
      if (user == null) {
        return null;
      }
      try {
        final String password = httpSettings.getPassword();
        // A missing stored password becomes an empty one rather than no answer.
        return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
      }
      catch (Exception e) {
        // Access to the store was denied: the proxy gets no credentials.
        return null;
      }
    }
  }
}
