/*
 * Stand-in for a GitLab server, which can't be had here: a small HTTP server on 127.0.0.1 whose
 * address is the account's "Domain". It serves the bare git repositories of a folder,
 * DIR/OWNER/NAME.git, to the holder of one private token:
 *   /api/v3/projects      the projects, as the program lists them (PRIVATE-TOKEN header);
 *   /OWNER/NAME.git/...   the repository's files for git's dumb HTTP protocol (clone, fetch).
 * Each request is printed to standard output.
 *
 * Usage: java -cp JSON_SIMPLE_JAR stubs/GitLabStub.java PORT DIR TOKEN
 * (PORT 0 picks a free one; the port is printed as "port=N" once the server listens)
 */

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Answers only GitLab's project list, built from the bare repositories under a folder, and serves
 * those repositories' files for git's dumb HTTP protocol.
 */
public final class GitLabStub {
  public static void main(String[] args) throws IOException {
    final File root = new File(args[1]);
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    final String base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/", exchange -> serveFile(exchange, new File(root, exchange.getRequestURI().getPath())));
    server.createContext("/api/v3/", exchange -> {
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      final JSONObject error = new JSONObject();
      // The token is read only from the PRIVATE-TOKEN header, whereas GitLab also accepts it as a
      // private_token query parameter.
      if (!args[2].equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"))) {
        error.put("message", "401 Unauthorized");
        send(exchange, 401, error);
      }
      else if (exchange.getRequestURI().getPath().equals("/api/v3/projects")) {
        final JSONArray projects = new JSONArray();
        final File[] owners = root.listFiles(File::isDirectory);
        Arrays.sort(owners);
        for (File owner : owners) {
          final File[] repositories = owner.listFiles((folder, name) -> name.endsWith(".git"));
          Arrays.sort(repositories);
          for (File repository : repositories) {
            final JSONObject project = new JSONObject();
            final String path = owner.getName() + "/" + repository.getName();
            project.put("name", repository.getName().replaceAll("\\.git$", ""));
            final JSONObject namespace = new JSONObject();
            namespace.put("name", owner.getName());
            project.put("owner", namespace);
            project.put("ssh_url_to_repo", "git@127.0.0.1:" + path);
            project.put("http_url_to_repo", base + "/" + path);
            projects.add(project);
          }
        }
        // All projects go out in one response with no pagination headers, whereas GitLab returns
        // 20 per page by default, with X-Next-Page and Link headers.
        send(exchange, 200, projects);
      }
      else {
        error.put("message", "404 Not Found");
        send(exchange, 404, error);
      }
    });
    server.start();
    System.out.println("port=" + server.getAddress().getPort());
  }

  /** A file of a bare repository, as git's dumb HTTP protocol reads it; info/refs is brought up to date first. */
  private static void serveFile(HttpExchange exchange, File file) throws IOException {
    System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
    if (file.getPath().endsWith("/info/refs")) {
      try {
        new ProcessBuilder("git", "update-server-info").directory(file.getParentFile().getParentFile()).inheritIO().start().waitFor();
      }
      catch (InterruptedException e) {
        throw new IOException(e);
      }
    }
    if (!file.isFile() || file.getPath().contains("..")) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    final byte[] bytes = Files.readAllBytes(file.toPath());
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }

  private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
    final byte[] bytes = JSONValue.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }
}
