/*
 * Stand-in for the internet between the program and the hosting providers whose address is fixed in the code
 * (github.com, bitbucket.org, assembla.com, beanstalkapp.com, codebasehq.com, unfuddle.com): an HTTP proxy on
 * 127.0.0.1 that the program reaches through the JVM's proxy settings (-Dhttps.proxyHost/-Dhttps.proxyPort,
 * -Dhttp.proxyHost/-Dhttp.proxyPort). A CONNECT to HOST:PORT is answered, the tunnel's TLS is ended here with the
 * keystore's certificate (which the run trusts, e.g. -Djavax.net.ssl.trustStore=KEYSTORE), and the plain bytes
 * go to 127.0.0.1:LOCAL_PORT of the first HOST=LOCAL_PORT argument whose HOST is the host or ends it after a dot;
 * a plain http:// request to such a host goes there as it is. Any other host is refused (502).
 * Each tunnel and request is printed to standard output.
 *
 * Usage: java stubs/TlsProxy.java PORT KEYSTORE PASSWORD HOST=LOCAL_PORT...
 * (PORT 0 picks a free one; the port is printed as "port=N" once the proxy listens; KEYSTORE is PKCS12)
 */

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * main loads the PKCS12 keystore into one TLS context and reads the HOST=LOCAL_PORT arguments into
 * a map that keeps their order, then gives each accepted connection its own thread running serve.
 * serve reads the request head byte by byte, takes the host from the CONNECT target or the
 * absolute URL, picks the first matching entry and opens the local socket. Two pipe threads then
 * copy each direction, each closing the socket it writes to once its source ends, so a connection
 * lasts until one side closes.
 */
public class TlsProxy {

  public static void main(String[] args) throws Exception {
    final char[] password = args[2].toCharArray();
    final KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(args[1])) {
      keys.load(in, password);
    }
    final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, password);
    final SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keyManagers.getKeyManagers(), null, null);
    final Map<String, Integer> hosts = new LinkedHashMap<>();
    for (int i = 3; i < args.length; i++) {
      hosts.put(args[i].substring(0, args[i].indexOf('=')), Integer.valueOf(args[i].substring(args[i].indexOf('=') + 1)));
    }
    final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
    System.out.println("port=" + server.getLocalPort());
    while (true) {
      final Socket client = server.accept();
      new Thread(() -> {
        try {
          serve(client, tls, hosts);
        }
        catch (IOException e) {
          System.out.println("failed: " + e);
        }
      }).start();
    }
  }

  private static void serve(Socket client, SSLContext tls, Map<String, Integer> hosts) throws IOException {
    final InputStream in = client.getInputStream();
    final String head = readHead(in);
    final String[] request = head.substring(0, head.indexOf('\r')).split(" ");
    final boolean tunnel = request[0].equals("CONNECT");
    final String host = tunnel ? request[1].replaceAll(":\\d+$", "") : request[1].replaceAll("^\\w+://([^/:]+).*$", "$1");
    System.out.println(request[0] + " " + request[1]);
    Integer port = null;
    for (Map.Entry<String, Integer> entry : hosts.entrySet()) {
      if (port == null && (host.equals(entry.getKey()) || host.endsWith("." + entry.getKey()))) {
        port = entry.getValue();
      }
    }
    if (port == null) {
      client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
      client.close();
      return;
    }
    final Socket local = new Socket(InetAddress.getLoopbackAddress(), port);
    if (tunnel) {
      client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
      client.getOutputStream().flush();
      final SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, host, client.getPort(), true);
      secure.setUseClientMode(false);
      pipe(secure.getInputStream(), local.getOutputStream(), local);
      pipe(local.getInputStream(), secure.getOutputStream(), secure);
    }
    else { // the request line names the whole address; the server gets its path
      local.getOutputStream().write(head.replaceFirst("^(\\S+ )\\w+://[^/]+", "$1").getBytes(StandardCharsets.ISO_8859_1));
      pipe(in, local.getOutputStream(), local);
      pipe(local.getInputStream(), client.getOutputStream(), client);
    }
  }

  /** The request's line and headers, up to the empty line. */
  private static String readHead(InputStream in) throws IOException {
    final ByteArrayOutputStream head = new ByteArrayOutputStream();
    while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
      final int b = in.read();
      if (b < 0) {
        throw new IOException("closed before the request's end");
      }
      head.write(b);
    }
    return head.toString(StandardCharsets.ISO_8859_1);
  }

  /** Copies from one side to the other until the sending side closes, then closes the other. */
  private static void pipe(InputStream from, OutputStream to, Socket toSocket) {
    new Thread(() -> {
      try (toSocket) {
        from.transferTo(to);
      }
      catch (IOException e) {
        // the other side closed first
      }
    }).start();
  }
}
