/*
 * Stand-in for a GitHub Enterprise server, which can't be had here: a small HTTP server on 127.0.0.1
 * whose root URL is the account's "Server URL". It serves the bare git repositories of a folder,
 * DIR/OWNER/NAME.git, to one user:
 *   /api/v3/...           the REST calls the program makes (Basic auth with the password or a token;
 *                         lists in pages of at most two, per_page and page, with a Link rel="next"
 *                         header): authorizations (a new token for the password, with X-GitHub-OTP
 *                         when a one-time code is set), the user's repositories and starred ones
 *                         (none), one repository;
 *   /OWNER/NAME.git/...   the repository's files for git's dumb HTTP protocol (clone, fetch).
 * Each request is printed to standard output.
 *
 * Usage: java -cp JSON_SIMPLE_JAR stubs/GitHubEnterpriseStub.java PORT DIR USER:PASSWORD [OTP]
 * (PORT 0 picks a free one; the port is printed as "port=N" once the server listens)
 */

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class GitHubEnterpriseStub {
  private static final int PAGE = 2;
  private static File root;
  private static String base;
  private static final Map<Long, JSONObject> tokens = new TreeMap<>();

  public static void main(String[] args) throws IOException {
    root = new File(args[1]);
    final String user = args[2].substring(0, args[2].indexOf(':'));
    final String password = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes(StandardCharsets.UTF_8));
    final String otp = args.length > 3 ? args[3] : null;
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/", exchange -> serveFile(exchange, new File(root, exchange.getRequestURI().getPath())));
    server.createContext("/api/v3/", exchange -> {
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      try {
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final boolean byPassword = password.equals(authorization);
        boolean byToken = false;
        for (JSONObject token : tokens.values()) {
          byToken |= ("Basic " + Base64.getEncoder().encodeToString((user + ":" + token.get("token")).getBytes(StandardCharsets.UTF_8))).equals(authorization);
        }
        if (!byPassword && !byToken) {
          send(exchange, 401, message("Bad credentials"));
          return;
        }
        final String path = exchange.getRequestURI().getPath().substring(8);
        final String method = exchange.getRequestMethod();
        if (byPassword && otp != null && !otp.equals(exchange.getRequestHeaders().getFirst("X-GitHub-OTP"))) {
          exchange.getResponseHeaders().set("X-GitHub-OTP", "required; app");
          send(exchange, 401, message("Must specify two-factor authentication OTP code."));
        }
        else if (path.equals("authorizations") && method.equals("POST")) {
          final JSONObject token = (JSONObject) JSONValue.parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
          token.put("id", tokens.isEmpty() ? 1L : ((TreeMap<Long, JSONObject>) tokens).lastKey() + 1);
          token.put("token", UUID.randomUUID().toString().replace("-", ""));
          tokens.put((Long) token.get("id"), token);
          send(exchange, 201, token);
        }
        else if (path.equals("authorizations")) {
          send(exchange, 200, page(exchange, new JSONArray(), tokens.values().toArray()));
        }
        else if (path.startsWith("authorizations/") && method.equals("DELETE")) {
          tokens.remove(Long.valueOf(path.substring(15)));
          send(exchange, 204, null);
        }
        else if (path.equals("user/repos")) {
          final JSONArray repositories = new JSONArray();
          for (File owner : list(root)) {
            for (File repository : list(owner)) {
              if (repository.getName().endsWith(".git")) {
                repositories.add(repository(owner.getName(), repository.getName().replaceAll("\\.git$", "")));
              }
            }
          }
          send(exchange, 200, page(exchange, new JSONArray(), repositories.toArray()));
        }
        else if (path.equals("user/starred")) {
          send(exchange, 200, new JSONArray());
        }
        else if (path.matches("repos/[^/]+/[^/]+") && new File(root, path.substring(6) + ".git").isDirectory()) {
          send(exchange, 200, repository(path.split("/")[1], path.split("/")[2]));
        }
        else {
          send(exchange, 404, message("Not Found"));
        }
      }
      catch (RuntimeException e) {
        e.printStackTrace();
        send(exchange, 500, message(String.valueOf(e)));
      }
    });
    server.start();
    System.out.println("port=" + server.getAddress().getPort());
  }

  private static File[] list(File folder) {
    final File[] files = folder.listFiles(File::isDirectory);
    Arrays.sort(files);
    return files;
  }

  private static JSONObject repository(String owner, String name) {
    final JSONObject repository = new JSONObject();
    repository.put("name", name);
    repository.put("full_name", owner + "/" + name);
    final JSONObject login = new JSONObject();
    login.put("login", owner);
    repository.put("owner", login);
    repository.put("clone_url", base + "/" + owner + "/" + name + ".git");
    repository.put("git_url", base + "/" + owner + "/" + name + ".git");
    repository.put("ssh_url", "ssh://git@127.0.0.1/" + owner + "/" + name + ".git");
    repository.put("html_url", base + "/" + owner + "/" + name);
    return repository;
  }

  /** The page that per_page and page ask for, with a Link to the next one while there is one. */
  private static JSONArray page(HttpExchange exchange, JSONArray page, Object[] all) {
    final String query = exchange.getRequestURI().getQuery() != null ? exchange.getRequestURI().getQuery() : "";
    final int size = Math.min(PAGE, query.matches(".*per_page=\\d+.*") ? Integer.parseInt(query.replaceAll(".*per_page=(\\d+).*", "$1")) : PAGE);
    final int number = query.matches("(.*&)?page=\\d+.*") ? Integer.parseInt(query.replaceAll("(.*&)?page=(\\d+).*", "$2")) : 1;
    page.addAll(Arrays.asList(all).subList(Math.min((number - 1) * size, all.length), Math.min(number * size, all.length)));
    if (number * size < all.length) {
      exchange.getResponseHeaders().set("Link", "<" + base + exchange.getRequestURI().getPath() + "?per_page=" + size + "&page=" + (number + 1) + ">; rel=\"next\"");
    }
    return page;
  }

  private static JSONObject message(String text) {
    final JSONObject message = new JSONObject();
    message.put("message", text);
    return message;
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
