/*
 * Stand-in for a Bitbucket Server (Atlassian Stash), which can't be had here: a small HTTP server on
 * 127.0.0.1 whose root URL is the account's "Server URL". It serves the bare git repositories of a
 * folder, DIR/PROJECT/SLUG.git (a user's own repositories under DIR/~USER/), to one account:
 *   /rest/api/1.0/...   the REST calls the program makes (Basic auth; lists in pages of two, with
 *                       "values" and "nextPageStart" and "?start=N"): projects, a project's or
 *                       user's repositories, one repository, and a repository's pull requests, held
 *                       in memory: list, create, merge (a merge commit pushed to the target
 *                       branch), decline, their diffs, their comment activities, comments (add, reply, edit,
 *                       delete, each with its version);
 *   /scm/PROJECT/SLUG.git/...  the repository's files for git's dumb HTTP protocol (clone, fetch).
 * Each request is printed to standard output.
 *
 * Usage: java -cp JSON_SIMPLE_JAR stubs/BitbucketServerStub.java PORT DIR USER:PASSWORD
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Runs a loopback HTTP server that plays one Bitbucket Server account over a folder of bare git
 * repositories. The handler in main checks Basic auth, parses the path and the start of a page,
 * and sends project and repository listings itself. Pull request calls go to pullRequests, which
 * keeps per-repository lists in the static map and the comment counter in memory. Merges and diffs
 * shell out to git through git, and clone traffic goes to serveFile.
 */
public final class BitbucketServerStub {
  /**
   * Pages are always two items long, whereas Bitbucket Server's paged calls default to 25 and
   * honour a "limit" parameter, which this stub ignores.
   */
  private static final int PAGE = 2;
  private static File root;
  private static String base;
  private static final Map<String, List<JSONObject>> pullRequests = new HashMap<>();
  private static long comments;

  public static void main(String[] args) throws IOException {
    root = new File(args[1]);
    final String login = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes(StandardCharsets.UTF_8));
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    // Files are served for git's dumb HTTP protocol with no authentication check, whereas
    // Bitbucket Server speaks the smart HTTP protocol and asks for credentials on repositories
    // that are not public.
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
        else if (path.length == 3 && path[2].equals("repos") && (new File(root, path[1]).isDirectory() || path[1].startsWith("~"))) { // a user may have none
          final JSONArray repositories = new JSONArray();
          for (File repository : children(new File(root, path[1]), true)) {
            repositories.add(repository(path[1], repository.getName().replaceAll("\\.git$", "")));
          }
          send(exchange, 200, page(repositories, start));
        }
        else if (path.length == 4 && path[2].equals("repos") && new File(root, path[1] + "/" + path[3] + ".git").isDirectory()) {
          send(exchange, 200, repository(path[1], path[3]));
        }
        else if (path.length >= 5 && path[4].equals("pull-requests") && new File(root, path[1] + "/" + path[3] + ".git").isDirectory()) {
          pullRequests(exchange, path, start, login);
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

  /** Pull requests of a repository, kept in memory: list, create, merge, decline, comments and their activities. */
  private static void pullRequests(HttpExchange exchange, String[] path, int start, String login) throws IOException {
    final String key = path[1] + "/" + path[3];
    final List<JSONObject> requests = pullRequests.computeIfAbsent(key, k -> new ArrayList<>());
    final String method = exchange.getRequestMethod();
    final String query = String.valueOf(exchange.getRequestURI().getQuery());
    final JSONObject body = method.equals("GET") || method.equals("DELETE") ? null
        : (JSONObject) JSONValue.parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
    final String user = new String(Base64.getDecoder().decode(login.substring(6)), StandardCharsets.UTF_8).replaceAll(":.*", "");
    if (path.length == 5 && method.equals("POST")) {
      final JSONObject from = (JSONObject) body.get("fromRef"), to = (JSONObject) body.get("toRef");
      for (JSONObject ref : List.of(from, to)) {
        final JSONObject repository = (JSONObject) ref.get("repository");
        final String project = (String) ((JSONObject) repository.get("project")).get("key"), slug = (String) repository.get("slug");
        ref.put("latestCommit", git(new File(root, project + "/" + slug + ".git"), "rev-parse", "--verify", "-q", ref.get("id") + "^{commit}"));
        if (((String) ref.get("latestCommit")).isEmpty()) {
          send(exchange, 400, error("Repository \"" + slug + "\" has no branch \"" + ref.get("id") + "\"."));
          return;
        }
        ref.put("repository", repository(project, slug));
        ref.put("displayId", ((String) ref.get("id")).replaceFirst("^refs/heads/", ""));
      }
      for (JSONObject request : requests) {
        if (request.get("state").equals("OPEN") && ((JSONObject) request.get("fromRef")).get("id").equals(from.get("id"))
            && ((JSONObject) request.get("toRef")).get("id").equals(to.get("id"))) {
          send(exchange, 409, error("Only one pull request may be open for a given source and target branch"));
          return;
        }
      }
      body.put("id", (long) requests.size() + 1);
      body.put("version", 0L);
      body.put("state", "OPEN");
      body.put("open", true);
      body.put("closed", false);
      body.put("createdDate", System.currentTimeMillis());
      body.put("updatedDate", System.currentTimeMillis());
      body.put("author", person(user));
      body.put("reviewers", body.get("reviewers") != null ? body.get("reviewers") : new JSONArray());
      body.put("activities", new JSONArray());
      requests.add(body);
      send(exchange, 201, body);
      return;
    }
    if (path.length == 5) {
      final JSONArray open = new JSONArray();
      for (JSONObject request : requests) {
        // Only state=ALL widens the list here; Bitbucket Server also filters on MERGED or
        // DECLINED, but in this stub any other state value yields the open pull requests.
        if (request.get("state").equals("OPEN") || query.contains("state=ALL")) {
          if (request.get("state").equals("OPEN")) {  // an open pull request's source follows its branch
            final JSONObject from = (JSONObject) request.get("fromRef");
            from.put("latestCommit", git(new File(root, key + ".git"), "rev-parse", "--verify", "-q", from.get("id") + "^{commit}"));
          }
          open.add(request);
        }
      }
      send(exchange, 200, page(open, start));
      return;
    }
    final JSONObject request = path[5].matches("\\d+") && Integer.parseInt(path[5]) <= requests.size() ? requests.get(Integer.parseInt(path[5]) - 1) : null;
    if (request == null) {
      send(exchange, 404, error("Pull request " + path[5] + " does not exist in " + key + "."));
    }
    else if (path.length == 6 && method.equals("GET")) {
      send(exchange, 200, request);
    }
    else if (path.length == 7 && (path[6].equals("merge") || path[6].equals("decline")) && method.equals("POST")) {
      if (!query.contains("version=" + request.get("version")) || !request.get("state").equals("OPEN")) {
        send(exchange, 409, error("The pull request is not open or has been updated since version " + query.replaceAll(".*version=", "") + "."));
        return;
      }
      if (path[6].equals("merge")) {
        final String message = "Merge pull request #" + request.get("id") + " in " + key + " from " + ((JSONObject) request.get("fromRef")).get("displayId");
        final String failure = merge(request, message);
        if (failure != null) {
          send(exchange, 409, error("The pull request can't be merged: " + failure));
          return;
        }
      }
      request.put("state", path[6].equals("merge") ? "MERGED" : "DECLINED");
      request.put("open", false);
      request.put("closed", true);
      request.put("version", (Long) request.get("version") + 1);
      send(exchange, 200, request);
    }
    else if (path.length == 7 && path[6].equals("diff")) {
      final JSONObject answer = new JSONObject();
      // The diff always has three lines of context, and any contextLines parameter is ignored,
      // unlike Bitbucket Server, which accepts it.
      answer.put("diffs", diff(new File(root, key + ".git"), (String) ((JSONObject) request.get("toRef")).get("latestCommit"),
          (String) ((JSONObject) request.get("fromRef")).get("latestCommit")));
      send(exchange, 200, answer);
    }
    else if (path.length == 7 && path[6].equals("activities")) {
      send(exchange, 200, page((JSONArray) request.get("activities"), start));
    }
    else if (path.length == 7 && path[6].equals("comments") && method.equals("POST")) {
      final JSONObject comment = new JSONObject();
      comment.put("id", ++comments);
      comment.put("version", 0L);
      comment.put("text", body.get("text"));
      comment.put("author", person(user).get("user"));
      comment.put("createdDate", System.currentTimeMillis());
      comment.put("updatedDate", System.currentTimeMillis());
      comment.put("comments", new JSONArray());
      final JSONObject parent = body.get("parent") == null ? null : find(request, (Long) ((JSONObject) body.get("parent")).get("id"));
      if (parent != null) {
        ((JSONArray) parent.get("comments")).add(comment);
      }
      else {
        // Only top-level comments create activities here, whereas Bitbucket Server's activity list
        // also records events such as OPENED, MERGED and DECLINED.
        final JSONObject activity = new JSONObject();
        activity.put("id", comment.get("id"));
        activity.put("action", "COMMENTED");
        activity.put("commentAction", "ADDED");
        activity.put("comment", comment);
        activity.put("createdDate", comment.get("createdDate"));
        activity.put("user", comment.get("author"));
        ((JSONArray) request.get("activities")).add(0, activity);
      }
      send(exchange, 201, comment);
    }
    else if (path.length == 8 && path[6].equals("comments") && find(request, Long.valueOf(path[7])) != null) {
      final JSONObject comment = find(request, Long.valueOf(path[7]));
      final Object version = method.equals("PUT") ? body.get("version") : Long.valueOf(query.replaceAll(".*version=(\\d+).*", "$1"));
      if (!comment.get("version").equals(version)) {
        send(exchange, 409, error("The comment has been updated since version " + version + "."));
      }
      else if (method.equals("PUT")) {
        comment.put("text", body.get("text"));
        comment.put("version", (Long) comment.get("version") + 1);
        comment.put("updatedDate", System.currentTimeMillis());
        send(exchange, 200, comment);
      }
      else {
        remove((JSONArray) request.get("activities"), comment);
        send(exchange, 204, null);
      }
    }
    else {
      send(exchange, 404, error("No such resource: " + exchange.getRequestURI().getPath()));
    }
  }

  /** The changes from the target's to the source's commit, as git diff gives them: per file its hunks, their segments and lines. */
  private static JSONArray diff(File repository, String from, String to) throws IOException {
    final JSONArray diffs = new JSONArray();
    JSONArray segments = null;
    JSONObject segment = null;
    long source = 0, destination = 0;
    for (String line : git(repository, "diff", "-U3", from + "..." + to).split("\n")) {
      if (line.startsWith("diff --git ")) {
        final JSONObject diff = new JSONObject();
        // Both sides always take a path from the header, even for an added or deleted file, where
        // Bitbucket Server gives null for the side that does not exist.
        for (String[] side : new String[][] {{"source", line.replaceAll("^diff --git a/(.*) b/.*$", "$1")}, {"destination", line.replaceAll("^.* b/", "")}}) {
          final JSONObject file = new JSONObject();
          file.put("parent", side[1].contains("/") ? side[1].substring(0, side[1].lastIndexOf('/')) : "");
          file.put("name", side[1].substring(side[1].lastIndexOf('/') + 1));
          diff.put(side[0], file);
        }
        diff.put("hunks", new JSONArray());
        diffs.add(diff);
      }
      else if (line.startsWith("@@")) {
        source = Long.parseLong(line.replaceAll("^@@ -(\\d+).*", "$1"));
        destination = Long.parseLong(line.replaceAll("^@@ -\\S+ \\+(\\d+).*", "$1"));
        // A hunk here holds only its segments, whereas Bitbucket Server's hunks also carry
        // sourceLine, sourceSpan, destinationLine and destinationSpan.
        final JSONObject hunk = new JSONObject();
        hunk.put("segments", segments = new JSONArray());
        ((JSONArray) ((JSONObject) diffs.get(diffs.size() - 1)).get("hunks")).add(hunk);
        segment = null;
      }
      else if (segments != null && !line.startsWith("\\") && !line.startsWith("---") && !line.startsWith("+++") && !line.isEmpty()) {
        final String type = line.charAt(0) == '+' ? "ADDED" : line.charAt(0) == '-' ? "REMOVED" : "CONTEXT";
        if (segment == null || !segment.get("type").equals(type)) {
          segment = new JSONObject();
          segment.put("type", type);
          segment.put("lines", new JSONArray());
          segments.add(segment);
        }
        final JSONObject numbers = new JSONObject();
        numbers.put("source", type.equals("ADDED") ? source : source++);
        numbers.put("destination", type.equals("REMOVED") ? destination : destination++);
        numbers.put("line", line.substring(1));
        ((JSONArray) segment.get("lines")).add(numbers);
      }
    }
    return diffs;
  }

  /** The comment with the id among the pull request's comments and their replies. */
  private static JSONObject find(JSONObject request, long id) {
    final List<JSONObject> open = new ArrayList<>();
    for (Object activity : (JSONArray) request.get("activities")) {
      open.add((JSONObject) ((JSONObject) activity).get("comment"));
    }
    while (!open.isEmpty()) {
      final JSONObject comment = open.remove(0);
      if (comment.get("id").equals(id)) {
        return comment;
      }
      open.addAll((JSONArray) comment.get("comments"));
    }
    return null;
  }

  private static void remove(JSONArray items, JSONObject comment) {
    items.removeIf(item -> item == comment || ((JSONObject) item).get("comment") == comment);
    for (Object item : items) {
      final JSONObject parent = ((JSONObject) item).containsKey("comment") ? (JSONObject) ((JSONObject) item).get("comment") : (JSONObject) item;
      remove((JSONArray) parent.get("comments"), comment);
    }
  }

  /** Merges the source branch into the target branch of the target repository (a merge commit); null, or why it failed. */
  private static String merge(JSONObject request, String message) throws IOException {
    final JSONObject from = (JSONObject) request.get("fromRef"), to = (JSONObject) request.get("toRef");
    final File target = new File(root, ((JSONObject) ((JSONObject) to.get("repository")).get("project")).get("key") + "/" + ((JSONObject) to.get("repository")).get("slug") + ".git");
    final File work = Files.createTempDirectory("merge").toFile();
    git(work, "clone", "-q", "--no-checkout", target.getPath(), "work");
    final File clone = new File(work, "work");
    git(clone, "fetch", "-q", ((JSONObject) ((JSONArray) ((JSONObject) ((JSONObject) from.get("repository")).get("links")).get("clone")).get(0)).get("href").toString()
        .replace(base + "/scm", root.getPath()), from.get("id") + ":refs/pr/source");
    git(clone, "checkout", "-q", "-B", "target", "origin/" + to.get("displayId"));
    final String merged = git(clone, "-c", "user.name=" + ((JSONObject) ((JSONObject) request.get("author")).get("user")).get("name"), "-c", "user.email=noreply@127.0.0.1",
        "merge", "--no-ff", "-m", message, "refs/pr/source");
    if (!git(clone, "status", "--porcelain").isEmpty()) {
      return merged;
    }
    git(clone, "push", "-q", "origin", "target:" + to.get("id"));
    return null;
  }

  private static String git(File directory, String... args) throws IOException {
    final List<String> command = new ArrayList<>(List.of("git"));
    command.addAll(List.of(args));
    final Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
    return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
  }

  private static JSONObject person(String name) {
    final JSONObject person = new JSONObject(), user = new JSONObject();
    user.put("name", name);
    user.put("slug", name);
    user.put("displayName", name);
    person.put("user", user);
    return person;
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
    // The page has no "size" or "limit" fields, which Bitbucket Server's paged responses include.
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
    final byte[] bytes = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }
}
