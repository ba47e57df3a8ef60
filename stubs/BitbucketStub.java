/*
 * Stand-in for bitbucket.org, which the code addresses by a fixed name and which can't be had here: a small
 * HTTP server on 127.0.0.1 that the program reaches through stubs/TlsProxy.java (bitbucket.org=PORT). It
 * serves the bare git repositories of a folder, DIR/OWNER/NAME.git, to one user:
 *   /api/1.0/user/repositories    the user's repositories, one list (Basic auth);
 *   /api/2.0/repositories/O/N     one repository;
 *   /OWNER/NAME/...               the repository's files for git's dumb HTTP protocol (clone, fetch), at the
 *                                 address the program builds itself (https://USER@bitbucket.org/OWNER/NAME).
 * Each request is printed to standard output.
 *
 * Usage: java -cp JSON_SIMPLE_JAR stubs/BitbucketStub.java PORT DIR USER:PASSWORD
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
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class BitbucketStub {
  private static File root;

  public static void main(String[] args) throws IOException {
    root = new File(args[1]);
    final String password = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes(StandardCharsets.UTF_8));
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {   // OWNER/NAME/... is the bare repository OWNER/NAME.git
      final String[] part = exchange.getRequestURI().getPath().split("/", 4);
      serveFile(exchange, part.length < 4 ? root : new File(root, part[1] + "/" + part[2].replaceAll("(\\.git)?$", ".git") + "/" + part[3]));
    });
    server.createContext("/api/", exchange -> {
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      try {
        final String path = exchange.getRequestURI().getPath().substring(5);
        if (!password.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
          send(exchange, 401, error("Unauthorized"));
        }
        else if (path.equals("1.0/user/repositories")) {
          final JSONArray repositories = new JSONArray();
          for (File owner : list(root)) {
            for (File repository : list(owner)) {
              if (repository.getName().endsWith(".git")) {
                repositories.add(repository(owner.getName(), repository.getName().replaceAll("\\.git$", ""), 1));
              }
            }
          }
          send(exchange, 200, repositories);
        }
        else if (path.matches("2\\.0/repositories/[^/]+/[^/]+") && new File(root, path.substring(17) + ".git").isDirectory()) {
          send(exchange, 200, repository(path.split("/")[2], path.split("/")[3], 2));
        }
        else {
          send(exchange, 404, error("Resource not found"));
        }
      }
      catch (RuntimeException e) {
        e.printStackTrace();
        send(exchange, 500, error(String.valueOf(e)));
      }
    });
    server.start();
    System.out.println("port=" + server.getAddress().getPort());
  }

  /** A repository as the API of the given version writes it: version 1 gives its owner's name, version 2 the owner's object. */
  private static JSONObject repository(String owner, String name, int version) {
    final JSONObject repository = new JSONObject();
    repository.put("name", name);
    repository.put("full_name", owner + "/" + name);
    repository.put("scm", "git");
    final JSONObject user = new JSONObject();
    user.put("username", owner);
    repository.put("owner", version == 1 ? owner : user);
    return repository;
  }

  private static JSONObject error(String text) {
    final JSONObject message = new JSONObject();
    message.put("message", text);
    final JSONObject error = new JSONObject();
    error.put("error", message);
    return error;
  }

  private static File[] list(File folder) {
    final File[] files = folder.listFiles(File::isDirectory);
    Arrays.sort(files);
    return files;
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
    final byte[] bytes = answer == null ? new byte[0] : JSONValue.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }
}
