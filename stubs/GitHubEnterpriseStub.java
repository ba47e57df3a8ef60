/*
 * Stand-in for a GitHub Enterprise server, which can't be had here: a small HTTP server on 127.0.0.1
 * whose root URL is the account's "Server URL", and for github.com, reached through stubs/TlsProxy.java
 * (api.github.com's calls are served at the root, /authorizations, /user/..., /repos/..., as under
 * /api/v3/). It serves the bare git repositories of a folder, DIR/OWNER/NAME.git, to one user:
 *   /api/v3/...           the REST calls the program makes (Basic auth with the password or a token;
 *                         lists in pages of at most two, per_page and page, with a Link rel="next"
 *                         header): authorizations (a new token for the password, with X-GitHub-OTP
 *                         when a one-time code is set), the user's repositories and starred ones
 *                         (none), one repository, and a repository's pull requests, held in memory:
 *                         list, create (with its refs/pull/N/head), edit, close, merge (a merge
 *                         commit pushed to the base branch), their issue and review comments, the
 *                         commit comments, and whether the user is a collaborator;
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
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * A single handler checks every API call's Authorization header against the password and each
 * issued token, strips the optional api/v3 prefix and dispatches by path, handing repository
 * subpaths to repositoryCall. Tokens, pull requests and comments live only in the static maps for
 * the life of the process. Git itself runs as a subprocess to read refs, create pull refs and
 * perform merges.
 */
public final class GitHubEnterpriseStub {
  private static final int PAGE = 2;
  private static File root;
  private static String base;
  private static final Map<Long, JSONObject> tokens = new TreeMap<>();
  private static final Map<String, List<JSONObject>> pulls = new HashMap<>(), comments = new HashMap<>();

  public static void main(String[] args) throws IOException {
    root = new File(args[1]);
    final String user = args[2].substring(0, args[2].indexOf(':'));
    final String password = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes(StandardCharsets.UTF_8));
    final String otp = args.length > 3 ? args[3] : null;
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    final HttpHandler api = exchange -> {
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      try {
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final boolean byPassword = password.equals(authorization);
        boolean byToken = false;
        // Only Basic credentials of the form user:token are accepted here, unlike GitHub, which
        // also takes a token in an "Authorization: token" header.
        for (JSONObject token : tokens.values()) {
          byToken |= ("Basic " + Base64.getEncoder().encodeToString((user + ":" + token.get("token")).getBytes(StandardCharsets.UTF_8))).equals(authorization);
        }
        if (!byPassword && !byToken) {
          send(exchange, 401, message("Bad credentials"));
          return;
        }
        final String path = exchange.getRequestURI().getPath().replaceFirst("^/(api/v3/)?", "");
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
          // Always an empty list in this stub, whereas GitHub lists the repositories the user has
          // starred.
          send(exchange, 200, new JSONArray());
        }
        else if (path.matches("repos/[^/]+/[^/]+/.+") && new File(root, path.split("/")[1] + "/" + path.split("/")[2] + ".git").isDirectory()) {
          repositoryCall(exchange, path.split("/")[1], path.split("/")[2], path.split("/", 4)[3], method, user);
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
    };
    server.createContext("/api/v3/", api);
    server.createContext("/", exchange -> {
      if (exchange.getRequestURI().getPath().matches("/(authorizations|user|repos)(/.*)?")) {
        api.handle(exchange); // api.github.com's root
      }
      else {
        serveFile(exchange, new File(root, exchange.getRequestURI().getPath()));
      }
    });
    server.start();
    System.out.println("port=" + server.getAddress().getPort());
  }

  /** A repository's pull requests and comments, kept in memory: list, create, edit, close, merge, comments. */
  private static void repositoryCall(HttpExchange exchange, String owner, String name, String rest, String method, String user) throws IOException {
    final File bare = new File(root, owner + "/" + name + ".git");
    final String api = base + "/api/v3/repos/" + owner + "/" + name + "/";
    final List<JSONObject> requests = pulls.computeIfAbsent(owner + "/" + name, k -> new ArrayList<>());
    final List<JSONObject> notes = comments.computeIfAbsent(owner + "/" + name, k -> new ArrayList<>());
    final JSONObject body = method.equals("GET") || method.equals("DELETE") ? null
        : (JSONObject) JSONValue.parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
    final String query = String.valueOf(exchange.getRequestURI().getQuery());
    final String[] part = rest.split("/");
    final JSONObject pull = part[0].equals("pulls") && part.length > 1 && part[1].matches("\\d+") && Integer.parseInt(part[1]) <= requests.size()
        ? requests.get(Integer.parseInt(part[1]) - 1) : null;
    final String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    if (rest.equals("pulls") && method.equals("POST")) {
      final String head = ((String) body.get("head")).replaceFirst(".*:", ""), target = (String) body.get("base");
      final String headSha = git(bare, "rev-parse", "--verify", "-q", "refs/heads/" + head + "^{commit}"), baseSha = git(bare, "rev-parse", "--verify", "-q", "refs/heads/" + target + "^{commit}");
      if (headSha.isEmpty() || baseSha.isEmpty()) {
        send(exchange, 422, message("Validation Failed: no branch " + (headSha.isEmpty() ? head : target)));
        return;
      }
      body.put("number", (long) requests.size() + 1);
      body.put("id", 1000L + requests.size() + 1); // apart from the number, as GitHub's ids are
      body.put("state", "open");
      body.put("merged", false);
      body.put("user", login(user));
      body.put("created_at", now);
      body.put("updated_at", now);
      body.put("html_url", base + "/" + owner + "/" + name + "/pull/" + body.get("number"));
      body.put("head", side(owner, name, head, headSha));
      body.put("base", side(owner, name, target, baseSha));
      git(bare, "update-ref", "refs/pull/" + body.get("number") + "/head", headSha);
      requests.add(body);
      send(exchange, 201, body);
    }
    else if (rest.equals("pulls")) {
      final JSONArray shown = new JSONArray();
      for (JSONObject request : requests) {
        if (query.contains("state=all") || request.get("state").equals(query.contains("state=closed") ? "closed" : "open")) {
          shown.add(request);
        }
      }
      send(exchange, 200, page(exchange, new JSONArray(), shown.toArray()));
    }
    else if (pull != null && part.length == 2 && method.equals("GET")) {
      send(exchange, 200, pull);
    }
    else if (pull != null && part.length == 2) {
      // Only title, body and state are applied, while GitHub's edit call also accepts other fields
      // such as base, which this stub ignores.
      for (String key : new String[] {"title", "body", "state"}) {
        if (body.containsKey(key)) {
          pull.put(key, body.get(key));
        }
      }
      pull.put("updated_at", now);
      send(exchange, 200, pull);
    }
    else if (pull != null && rest.endsWith("/merge") && method.equals("PUT")) {
      final String message = body.get("commit_message") != null ? (String) body.get("commit_message")
          : "Merge pull request #" + pull.get("number") + " from " + owner + "/" + ((JSONObject) pull.get("head")).get("ref");
      // Always makes a --no-ff merge commit with the default or given message, ignoring
      // merge_method, which GitHub uses to choose a merge, squash or rebase.
      final String sha = pull.get("state").equals("open") ? merge(bare, (JSONObject) pull.get("head"), (JSONObject) pull.get("base"), message, user) : null;
      if (sha == null) {
        send(exchange, 405, message("Pull Request is not mergeable"));
        return;
      }
      pull.put("state", "closed");
      pull.put("merged", true);
      pull.put("merged_at", now);
      pull.put("updated_at", now);
      final JSONObject answer = message("Pull Request successfully merged");
      answer.put("merged", true);
      answer.put("sha", sha);
      send(exchange, 200, answer);
    }
    else if (rest.matches("(issues|pulls)/\\d+/comments|pulls/comments|comments|commits/\\w+/comments") && method.equals("GET")) {
      final JSONArray shown = new JSONArray();
      for (JSONObject note : notes) {
        if (rest.equals("comments") ? note.get("kind").equals("commit")
            : rest.startsWith("commits/") ? rest.equals("commits/" + note.get("commit_id") + "/comments")
            : rest.equals("pulls/comments") ? note.get("kind").equals("review")
            : (api + rest).equals(note.get(part[0].equals("issues") ? "issue_url" : "pull_request_url") + "/comments")) {
          shown.add(note);
        }
      }
      send(exchange, 200, page(exchange, new JSONArray(), shown.toArray()));
    }
    else if (rest.matches("(issues|pulls)/\\d+/comments|commits/\\w+/comments")) {
      body.put("id", (long) notes.size() + 1);
      body.put("kind", part[0].equals("issues") ? "issue" : part[0].equals("pulls") ? "review" : "commit");
      body.put(part[0].equals("issues") ? "issue_url" : part[0].equals("pulls") ? "pull_request_url" : "commit_id",
          part[0].equals("commits") ? part[1] : api + part[0] + "/" + part[1]);
      body.put("user", login(user));
      body.put("created_at", now);
      body.put("updated_at", now);
      notes.add(body);
      send(exchange, 201, body);
    }
    else if (rest.matches("(issues|pulls)/comments/\\d+|comments/\\d+") && Integer.parseInt(part[part.length - 1]) <= notes.size()) {
      final JSONObject note = notes.get(Integer.parseInt(part[part.length - 1]) - 1);
      if (method.equals("DELETE")) {
        // Unlike GitHub, where a deleted comment is gone, the note keeps its place and id here, so
        // a later PATCH with that id still edits it and returns 200.
        note.put("kind", "deleted");
        note.remove("issue_url");
        note.remove("pull_request_url");
        note.remove("commit_id");
        send(exchange, 204, null);
        return;
      }
      note.put("body", body.get("body"));
      note.put("updated_at", now);
      send(exchange, 200, note);
    }
    else if (rest.startsWith("collaborators/")) {
      send(exchange, rest.equals("collaborators/" + user) ? 204 : 404, null);
    }
    else {
      send(exchange, 404, message("Not Found"));
    }
  }

  private static JSONObject side(String owner, String name, String ref, String sha) {
    final JSONObject side = new JSONObject();
    side.put("ref", ref);
    side.put("sha", sha);
    side.put("label", owner + ":" + ref);
    side.put("repo", repository(owner, name));
    return side;
  }

  private static JSONObject login(String user) {
    final JSONObject login = new JSONObject();
    login.put("login", user);
    return login;
  }

  /** Merges the head branch into the base branch (a merge commit); its id, or null where it conflicts. */
  private static String merge(File bare, JSONObject head, JSONObject target, String message, String user) throws IOException {
    final File work = new File(Files.createTempDirectory("merge").toFile(), "work");
    git(bare.getParentFile(), "clone", "-q", "--no-checkout", bare.getPath(), work.getPath());
    git(work, "checkout", "-q", "-B", "target", "origin/" + target.get("ref"));
    git(work, "-c", "user.name=" + user, "-c", "user.email=noreply@127.0.0.1", "merge", "-q", "--no-ff", "-m", message, "origin/" + head.get("ref"));
    if (!git(work, "status", "--porcelain").isEmpty()) {
      return null;
    }
    git(work, "push", "-q", "origin", "target:refs/heads/" + target.get("ref"));
    return git(work, "rev-parse", "HEAD");
  }

  private static String git(File directory, String... args) throws IOException {
    final List<String> command = new ArrayList<>(List.of("git"));
    command.addAll(List.of(args));
    final Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
    return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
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
    // per_page is capped at PAGE, so at most two items come back per page even when the caller
    // asks for more, unlike GitHub, which honours per_page up to 100.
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
