/*
 * Stand-in for a Bitbucket Server (Atlassian Stash), which can't be had here: a small HTTP server on
 * 127.0.0.1 whose root URL is the account's "Server URL". It serves the bare git repositories of a
 * folder, DIR/PROJECT/SLUG.git (a user's own repositories under DIR/~USER/), to one account:
 *   /rest/api/1.0/...   the REST calls the program makes (Basic auth; lists in pages of two, with
 *                       "values" and "nextPageStart" and "?start=N"): projects, a project's or
 *                       user's repositories, one repository;
 *   /scm/PROJECT/SLUG.git/...  the repository's files for git's dumb HTTP protocol (clone, fetch).
 * Each request is printed to standard output.
 *
 * Usage: java -cp JSON_SIMPLE_JAR stubs/BitbucketServerStub.java PORT DIR USER:PASSWORD
 * (PORT 0 picks a free one; the port is printed as "port=N" once the server listens)
 */

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class BitbucketServerStub {
  private static final int PAGE = 2;
  private static File root;
  private static String base;

  public static void main(String[] args) throws IOException {
    root = new File(args[1]);
    final String login = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes(StandardCharsets.UTF_8));
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/scm/", exchange -> serveFile(exchange, new File(root, exchange.getRequestURI().getPath().substring(5))));
    server.createContext("/rest/api/1.0/", exchange -> {
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      try {
        if (!login.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
          send(exchange, 401, error("Authentication failed. Please check your credentials and try again."));
          return;
        }
        final String[] path = exchange.getRequestURI().getPath().substring(14).split("/");
        final String query = exchange.getRequestURI().getQuery();
        final int start = query != null && query.contains("start=") ? Integer.parseInt(query.replaceAll(".*start=(\\d+).*", "$1")) : 0;
        if (path.length == 1 && path[0].equals("projects")) {
          final JSONArray projects = new JSONArray();
          for (File project : children(root, false)) {
            if (!project.getName().startsWith("~")) {
              projects.add(project(project.getName()));
            }
          }
          send(exchange, 200, page(projects, start));
        }
        else if (path.length == 3 && path[2].equals("repos") && new File(root, path[1]).isDirectory()) {
          final JSONArray repositories = new JSONArray();
          for (File repository : children(new File(root, path[1]), true)) {
            repositories.add(repository(path[1], repository.getName().replaceAll("\\.git$", "")));
          }
          send(exchange, 200, page(repositories, start));
        }
        else if (path.length == 4 && path[2].equals("repos") && new File(root, path[1] + "/" + path[3] + ".git").isDirectory()) {
          send(exchange, 200, repository(path[1], path[3]));
        }
        else {
          send(exchange, 404, error("No such resource: " + exchange.getRequestURI().getPath()));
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

  private static List<File> children(File folder, boolean repositories) {
    final List<File> children = new ArrayList<>();
    final File[] files = folder.listFiles();
    if (files != null) {
      Arrays.sort(files);
      for (File file : files) {
        if (file.isDirectory() && file.getName().endsWith(".git") == repositories) {
          children.add(file);
        }
      }
    }
    return children;
  }

  private static JSONObject project(String key) {
    final JSONObject project = new JSONObject();
    project.put("key", key);
    project.put("name", key);
    return project;
  }

  private static JSONObject repository(String project, String slug) {
    final JSONObject repository = new JSONObject();
    repository.put("slug", slug);
    repository.put("name", slug);
    repository.put("project", project(project));
    final JSONObject http = new JSONObject();
    http.put("name", "http");
    http.put("href", base + "/scm/" + project + "/" + slug + ".git");
    final JSONArray clone = new JSONArray();
    clone.add(http);
    final JSONObject links = new JSONObject();
    links.put("clone", clone);
    repository.put("links", links);
    return repository;
  }

  /** The page of the list that begins at start, with the start of the next page while there is one. */
  private static JSONObject page(JSONArray all, int start) {
    final JSONObject page = new JSONObject();
    page.put("values", new JSONArray());
    ((JSONArray) page.get("values")).addAll(all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size())));
    page.put("start", (long) start);
    page.put("isLastPage", start + PAGE >= all.size());
    if (start + PAGE < all.size()) {
      page.put("nextPageStart", (long) (start + PAGE));
    }
    return page;
  }

  private static JSONObject error(String message) {
    final JSONObject error = new JSONObject();
    error.put("message", message);
    final JSONArray errors = new JSONArray();
    errors.add(error);
    final JSONObject answer = new JSONObject();
    answer.put("errors", errors);
    return answer;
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

  private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
    final byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }
}
