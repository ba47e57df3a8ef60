/*
 * Stand-in for bitbucket.org, which the code addresses by a fixed name and which can't be had here: a small
 * HTTP server on 127.0.0.1 that the program reaches through stubs/TlsProxy.java (bitbucket.org=PORT). It
 * serves the bare git repositories of a folder, DIR/OWNER/NAME.git, to one user:
 *   /api/1.0/user/repositories    the user's repositories, one list (Basic auth);
 *   /api/2.0/repositories/O/N     one repository, and its pull requests, held in memory (API 2.0, pages of at
 *                                 most two, ?start=N with "values" and a "next" address): list the open ones,
 *                                 create, merge (a merge commit pushed to the destination branch), decline,
 *                                 their diff and comments (posted by API 1.0), and a commit by its id's prefix;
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
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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
 * Runs a loopback HTTP server that plays bitbucket.org for one user over a folder of bare git
 * repositories. The "/" context maps OWNER/NAME/... onto the bare repository for cloning, and the
 * "/api/" context checks Basic auth before dispatching. It answers repository listings itself and
 * hands everything under a repository to repositoryCall. There, pull requests live in the static
 * pulls map and comments in comments, keyed by repository and pull request number, and merges and
 * diffs shell out to git.
 */
public final class BitbucketStub {
  /**
   * Pages hold two items and are chosen by ?start=N, whereas bitbucket.org's API 2.0 pages by
   * ?page=N with a pagelen parameter and reports size, page and pagelen, which this stub leaves
   * out.
   */
  private static final int PAGE = 2;
  private static File root;
  private static final Map<String, List<JSONObject>> pulls = new HashMap<>(), comments = new HashMap<>();

  public static void main(String[] args) throws IOException {
    root = new File(args[1]);
    final String user = args[2].substring(0, args[2].indexOf(':'));
    final String password = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes(StandardCharsets.UTF_8));
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    // Files are served for git's dumb HTTP protocol with no authentication check, whereas
    // bitbucket.org speaks the smart HTTP protocol.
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
        else if (path.matches("[12]\\.0/repositories/[^/]+/[^/]+/.+") && new File(root, path.split("/")[2] + "/" + path.split("/")[3] + ".git").isDirectory()) {
          repositoryCall(exchange, path.split("/")[2], path.split("/")[3], path.split("/", 5)[4].replaceAll("/$", ""), user);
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

  /** A repository's pull requests and their comments, kept in memory; a commit by its id's prefix. */
  private static void repositoryCall(HttpExchange exchange, String owner, String name, String rest, String user) throws IOException {
    final File bare = new File(root, owner + "/" + name + ".git");
    final List<JSONObject> requests = pulls.computeIfAbsent(owner + "/" + name, k -> new ArrayList<>());
    final String method = exchange.getRequestMethod();
    final JSONObject body = method.equals("POST") ? (JSONObject) JSONValue.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
    final String[] part = rest.split("/");
    final JSONObject pull = part[0].equals("pullrequests") && part.length > 2 && part[1].matches("\\d+") && Integer.parseInt(part[1]) <= requests.size()
        ? requests.get(Integer.parseInt(part[1]) - 1) : null;
    final String now = OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx"));
    if (rest.equals("pullrequests") && method.equals("POST")) {
      for (String side : new String[] {"source", "destination"}) {
        final JSONObject end = (JSONObject) body.get(side);
        final String full = end.get("repository") != null ? (String) ((JSONObject) end.get("repository")).get("full_name") : owner + "/" + name;
        final String branch = (String) ((JSONObject) end.get("branch")).get("name");
        final String hash = git(new File(root, full + ".git"), "rev-parse", "--verify", "-q", "refs/heads/" + branch + "^{commit}");
        if (hash.isEmpty()) {
          send(exchange, 400, error("There is no branch " + branch + " in " + full));
          return;
        }
        end.put("repository", repository(full.split("/")[0], full.split("/")[1], 2));
        end.put("commit", field("hash", hash));
      }
      body.put("id", (long) requests.size() + 1);
      body.put("state", "OPEN");
      body.put("author", field("username", user));
      body.put("created_on", now);
      body.put("updated_on", now);
      requests.add(body);
      send(exchange, 201, body);
    }
    else if (rest.equals("pullrequests")) {
      final List<JSONObject> open = new ArrayList<>();
      for (JSONObject request : requests) {
        // Only open pull requests are listed, whatever state parameter is sent, unlike
        // bitbucket.org, which accepts one to list merged or declined ones.
        if (request.get("state").equals("OPEN")) {
          open.add(request);
        }
      }
      send(exchange, 200, page(exchange, open));
    }
    else if (pull != null && part[2].equals("merge") && pull.get("state").equals("OPEN")) {
      final File work = new File(Files.createTempDirectory("merge").toFile(), "work");
      final String source = side(pull, "source"), target = side(pull, "destination");
      git(bare.getParentFile(), "clone", "-q", "--no-checkout", bare.getPath(), work.getPath());
      git(work, "fetch", "-q", new File(root, ((JSONObject) ((JSONObject) pull.get("source")).get("repository")).get("full_name") + ".git").getPath(), source);
      git(work, "checkout", "-q", "-B", "target", "origin/" + target);
      // The merge is always a merge commit: a merge_strategy in the body, which bitbucket.org
      // honours, is ignored.
      git(work, "-c", "user.name=" + user, "-c", "user.email=noreply@127.0.0.1", "merge", "-q", "--no-ff", "-m",
          body.get("message") != null ? (String) body.get("message") : "Merged in " + source + " (pull request #" + pull.get("id") + ")", "FETCH_HEAD");
      if (!git(work, "status", "--porcelain").isEmpty()) {
        send(exchange, 409, error("The pull request has conflicts"));
        return;
      }
      git(work, "push", "-q", "origin", "target:refs/heads/" + target);
      pull.put("state", "MERGED");
      pull.put("merge_commit", field("hash", git(work, "rev-parse", "HEAD")));
      send(exchange, 200, pull);
    }
    else if (pull != null && part[2].equals("decline") && pull.get("state").equals("OPEN")) {
      pull.put("state", "DECLINED");
      pull.put("reason", body.get("message"));
      send(exchange, 200, pull);
    }
    else if (pull != null && part[2].equals("diff")) {
      final byte[] bytes = git(bare, "diff", ((JSONObject) ((JSONObject) pull.get("destination")).get("commit")).get("hash") + "..."
          + ((JSONObject) ((JSONObject) pull.get("source")).get("commit")).get("hash")).concat("\n").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    }
    else if (pull != null && part[2].equals("comments")) {
      final List<JSONObject> notes = comments.computeIfAbsent(owner + "/" + name + "/" + part[1], k -> new ArrayList<>());
      if (method.equals("POST")) {
        final JSONObject note = new JSONObject();
        note.put("id", (long) notes.size() + 1);
        note.put("content", field("raw", body.get("content")));
        note.put("user", field("username", user));
        note.put("created_on", now);
        note.put("updated_on", now);
        if (body.get("parent_id") != null) {
          note.put("parent", field("id", Long.valueOf(String.valueOf(body.get("parent_id")))));
        }
        notes.add(note);
        send(exchange, 200, note);
      }
      else {
        send(exchange, 200, page(exchange, notes));
      }
    }
    else if (part[0].equals("commit") && part.length == 2 && !git(bare, "rev-parse", "--verify", "-q", part[1] + "^{commit}").isEmpty()) {
      // Only the hash is returned, whereas bitbucket.org's commit object also carries the author,
      // date, message and parents.
      send(exchange, 200, field("hash", git(bare, "rev-parse", part[1] + "^{commit}")));
    }
    else {
      send(exchange, 404, error("Resource not found"));
    }
  }

  /** The branch of a pull request's source or destination. */
  private static String side(JSONObject pull, String side) {
    return (String) ((JSONObject) ((JSONObject) pull.get(side)).get("branch")).get("name");
  }

  /** The page that ?start=N asks for, with the address of the next one while there is one. */
  private static JSONObject page(HttpExchange exchange, List<?> all) {
    final String query = String.valueOf(exchange.getRequestURI().getQuery());
    final int start = query.matches("(.*&)?start=\\d+.*") ? Integer.parseInt(query.replaceAll("(.*&)?start=(\\d+).*", "$2")) : 0;
    final JSONObject page = new JSONObject();
    final JSONArray values = new JSONArray();
    values.addAll(all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size())));
    page.put("values", values);
    if (start + PAGE < all.size()) {
      page.put("next", "https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath() + "?start=" + (start + PAGE));
    }
    return page;
  }

  private static JSONObject field(String key, Object value) {
    final JSONObject object = new JSONObject();
    object.put(key, value);
    return object;
  }

  private static String git(File directory, String... args) throws IOException {
    final List<String> command = new ArrayList<>(List.of("git"));
    command.addAll(List.of(args));
    final Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
    return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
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
