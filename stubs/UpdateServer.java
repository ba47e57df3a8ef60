/*
 * Stand-in for the vendor's update server, which can't be had: a small HTTP server on 127.0.0.1
 * that the program reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT,
 * which the program's connections follow), so the fixed update addresses the code names land here.
 * It publishes one build, as the update check (norterex.EventBus) reads it:
 *   .../autoupdate?... and .../latest-MAJOR?...  answer in properties form: version, build, date,
 *                                                stable, url, title, text;
 *   .../download/NAME                            the published file, with its length;
 *   .../autoupdated?id=...&build=N               the notice of a downloaded build, logged.
 * Each request is printed to standard output.
 *
 * Usage: java stubs/UpdateServer.java PORT VERSION BUILD FILE   (PORT 0 picks a free one; the
 * port is printed as "port=N" once the server listens)
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One handler on the root path sorts requests by path alone, ignoring host and query, and tests
 * for /download/ first, so any such path gets the file. The update answer's url reuses the scheme
 * and host of the request's absolute URI, so the download comes back through the same proxy. Its
 * date is the file's last modified day.
 */
public final class UpdateServer {
  public static void main(String[] args) throws IOException {
    final String version = args[1];
    final String build = args[2];
    final Path file = Path.of(args[3]);
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      final String path = exchange.getRequestURI().getPath();
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      if (path.contains("/download/")) {
        send(exchange, "application/octet-stream", Files.readAllBytes(file));
      }
      else if (path.endsWith("/autoupdated")) {
        send(exchange, "text/plain; charset=UTF-8", "ok\n".getBytes(StandardCharsets.UTF_8));
      }
      else if (path.endsWith("/autoupdate") || path.contains("/latest-")) {
        final String uri = exchange.getRequestURI().toString();
        final String base = uri.substring(0, uri.indexOf(path)); // scheme and host the program asked for
        final String answer = "version=" + version + "\nbuild=" + build
                              + "\ndate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Files.getLastModifiedTime(file).toMillis()))
                              + "\nstable=true\nurl=" + base + "/norterex/download/" + file.getFileName()
                              + "\ntitle=NorteRex " + version + " is available\ntext=Build " + build + " can be downloaded.\n";
        send(exchange, "text/plain; charset=ISO-8859-1", answer.getBytes(StandardCharsets.ISO_8859_1));
      }
      else {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
      }
    });
    server.start();
    System.out.println("port=" + server.getAddress().getPort());
  }

  private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
