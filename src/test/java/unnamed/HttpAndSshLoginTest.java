/*
 * Drives the program's GUI end to end against real git servers on the loopback interface, checking
 * that HTTP and SSH logins are asked for, asked again after a wrong secret, cancelled without
 * effect, and remembered across fetches and restarts. Each test builds a temporary folder holding
 * a bare repository seeded with one commit. It then starts either a JDK HttpServer that hands
 * authenticated requests to git http-backend, or a private sshd on a free port. It launches the
 * program through GuiHarness and clicks and types at fixed window coordinates. Results are checked
 * with the command-line git helper by comparing commit ids, and servers are stopped in finally
 * blocks whatever the outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

/**
 * git over HTTP and SSH as the program runs it: git asks the program's helper scripts (askpass.sh,
 * smartssh.sh) for the login, which the program shows and answers.
 */
public class HttpAndSshLoginTest {
  /**
   * Passed as the title pattern to waitForWindow and focus, so it has to match the running
   * program's main window title.
   */
  private static final String MAIN_WINDOW = "NorteRex 7";

  /**
   * Runs git in dir with a fixed identity so commits work where no user is configured, merges
   * stderr into stdout, and returns the trimmed output; a nonzero exit fails the test with that
   * output as the message.
   */
  private static String git(File dir, String... args) throws Exception {
    // The -c overrides have to come before the subcommand for git to apply them, so the caller's
    // arguments are appended after them.
    List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    // All output is read before waitFor so a child writing more than the pipe buffer holds cannot
    // block forever; the bytes are decoded with the platform default charset.
    String text = new String(process.getInputStream().readAllBytes()).trim();
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A bare repository "remote.git" under the folder, with one commit. */
  private static File remote(File dir) throws Exception {
    // The seed working clone stays in the folder under that name; newCommit and several tests
    // commit there later and push to the remote by path, since the seed has no remote configured.
    File remote = new File(dir, "remote.git"), seed = new File(dir, "seed");
    git(dir, "init", "-q", "--bare", remote.getPath());
    // Lets git http-backend accept pushes into this repository, which the HTTP push test relies
    // on.
    git(remote, "config", "http.receivepack", "true");
    git(dir, "init", "-q", seed.getPath());
    Files.writeString(new File(seed, "a.txt").toPath(), "a\n");
    git(seed, "add", "a.txt");
    git(seed, "commit", "-q", "-m", "first");
    // Gives the bare repository a master branch with exactly one commit, holding only a.txt, which
    // the clone tests later wait for.
    git(seed, "push", "-q", remote.getPath(), "HEAD:master");
    return remote;
  }

  /** Serves the folder's repositories over HTTP by git http-backend, to alice with the password "secret" only. */
  private static HttpServer httpServer(File root) throws Exception {
    // Port 0 lets the system pick a free port, which tests read back through
    // getAddress().getPort() to build the URL; backlog 0 asks for the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      // Closing the exchange with try-with-resources ends every response, including the early 401
      // return, so git is never left waiting on an open connection.
      try (exchange) {
        // Only the exact header string passes: another user, password or scheme fails, and so does
        // a missing header, because getFirst then gives null and equals(null) is false.
        if (!("Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes())).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
          // The Basic challenge with a 401 makes git ask for a user and password and retry; length
          // -1 sends headers with no body.
          exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"git\"");
          exchange.sendResponseHeaders(401, -1);
          return;
        }
        cgi(exchange, root);
      }
    });
    server.start();
    return server;
  }

  /**
   * Runs git http-backend as a CGI program for one request. The request body goes in on stdin and
   * the request data goes in CGI environment variables. The response on stdout is split at the
   * first blank line into headers, which are copied to the exchange, and a body.
   */
  private static void cgi(HttpExchange exchange, File root) throws java.io.IOException {
    // The whole body is buffered first so CONTENT_LENGTH is known before the backend starts.
    byte[] body = exchange.getRequestBody().readAllBytes();
    ProcessBuilder builder = new ProcessBuilder("git", "http-backend");
    Map<String, String> env = builder.environment();
    // GIT_PROJECT_ROOT is the served folder, so the URL path /remote.git maps to the bare
    // repository in it. REMOTE_USER names the user that passed the header check. Objects.toString
    // with "" matters because Map.of rejects null values with a NullPointerException, and a GET
    // has no query or content type.
    env.putAll(Map.of("GIT_PROJECT_ROOT", root.getPath(), "GIT_HTTP_EXPORT_ALL", "1", "REMOTE_USER", "alice",
        "PATH_INFO", exchange.getRequestURI().getPath(), "QUERY_STRING", Objects.toString(exchange.getRequestURI().getRawQuery(), ""),
        "REQUEST_METHOD", exchange.getRequestMethod(), "CONTENT_LENGTH", String.valueOf(body.length),
        "CONTENT_TYPE", Objects.toString(exchange.getRequestHeaders().getFirst("Content-Type"), ""),
        "HTTP_CONTENT_ENCODING", Objects.toString(exchange.getRequestHeaders().getFirst("Content-Encoding"), "")));
    Process process = builder.start();
    process.getOutputStream().write(body);
    // Closing stdin tells the backend the body is complete; without it the backend would wait for
    // more input.
    process.getOutputStream().close();
    byte[] out = process.getInputStream().readAllBytes();
    // ISO-8859-1 maps every byte to exactly one char, so character offsets in text equal byte
    // offsets in out, which the body copy below depends on.
    String text = new String(out, StandardCharsets.ISO_8859_1);
    // CGI headers end at the first CRLF CRLF; the body starts 4 bytes after end.
    int end = text.indexOf("\r\n\r\n");
    // CGI output without a Status header means 200.
    int status = 200;
    for (String line : text.substring(0, end).split("\r\n")) {
      String[] header = line.split(": ", 2);
      if (header[0].equalsIgnoreCase("Status")) {
        // A line such as "Status: 401 Unauthorized" yields 401 from its first token.
        status = Integer.parseInt(header[1].split(" ")[0]);
      }
      else {
        // The split limit of 2 keeps any further ": " inside the header value.
        exchange.getResponseHeaders().add(header[0], header[1]);
      }
    }
    // Body length is out.length - end - 4, e.g. 120 bytes of output with the blank line at offset
    // 40 gives 76. A zero length is sent as -1, because sendResponseHeaders takes 0 to mean a
    // chunked body of unknown length and -1 to mean no body.
    exchange.sendResponseHeaders(status, out.length - end - 4 == 0 ? -1 : out.length - end - 4);
    exchange.getResponseBody().write(out, end + 4, out.length - end - 4);
  }

  /** Starts on a home whose setup is done and opens the clone wizard on the URL: Next checks the source. */
  private static void cloneFrom(GuiHarness gui, File home, String url) throws Exception {
    // Launches the program on the given home; callers pass a home from GuiHarness.preparedHome.
    gui.start(NorteRex.class, home);
    gui.waitForWindow(MAIN_WINDOW, 90);
    // Fixed pause after the main window appears, before any input is sent; focus then makes the
    // clicks land in that window.
    Thread.sleep(2000);
    gui.focus(MAIN_WINDOW);
    gui.click(40, 12);            // Repository
    gui.click(45, 62);            // Clone
    gui.waitForWindow("^Clone", 30);
    gui.click(290, 236);          // Repository URL
    // ctrl+a selects whatever the field holds, so typing replaces it instead of appending.
    gui.xdotool("key", "ctrl+a");
    gui.xdotool("type", url);
    gui.click(692, 431);          // Next: git ls-remote asks for the login
    // Returns after a pause, leaving whatever git's ls-remote brings up, a login dialog or a
    // fingerprint question, to the caller.
    Thread.sleep(4000);
  }

  /** The options page's Next, the target path and Finish; waits for the clone's file. */
  private static void finishClone(GuiHarness gui, File target) throws Exception {
    // The options page's Next sits at the same spot as the URL page's Next.
    gui.click(692, 431);          // Next: the options
    Thread.sleep(1500);
    gui.click(160, 208);          // Path
    gui.xdotool("key", "ctrl+a");
    gui.xdotool("type", target.getPath());
    gui.click(779, 431);          // Finish
    // Polls up to 60 times 500 ms, 30 s, for a.txt, the seed's only file, and returns without
    // failing; a clone that never finishes fails later in the caller's rev-parse on the target.
    for (int i = 0; i < 60 && !new File(target, "a.txt").isFile(); i++) {
      Thread.sleep(500);
    }
  }

  /** Waits for the login dialog that git's askpass brings, types alice and the password and presses Login. */
  private static void httpLogin(GuiHarness gui, String password) throws Exception {
    // The dialog found by waitForWindow gets focus, so the typing goes into it and not into the
    // window below.
    gui.xdotool("windowfocus", gui.waitForWindow("^Login", 60));
    Thread.sleep(500);
    gui.xdotool("type", "alice");
    // Tab moves from the user field to the password field.
    gui.key("Tab", 300);
    gui.xdotool("type", password);
    gui.key("Return", 1000);
    // Polls up to 40 times 250 ms, 10 s, for the dialog to close; it returns silently if the
    // dialog stays.
    for (int i = 0; i < 40 && gui.shows("^Login"); i++) {
      Thread.sleep(250);
    }
  }

  /** Waits until as many windows are titled Clone: the wizard, and the error dialog over it. */
  private static void waitForCloneWindows(GuiHarness gui, int count) throws Exception {
    // Counts visible windows whose name matches ^Clone by the lines of xdotool's search output,
    // polling up to 120 times 250 ms, 30 s. A count of 2 waits for the wizard plus its error
    // dialog, and 1 waits for the error dialog to close; a timeout ends the wait without failing.
    for (int i = 0; i < 120 && gui.xdotool("search", "--onlyvisible", "--name", "^Clone").lines().count() != count; i++) {
      Thread.sleep(250);
    }
  }

  @Test
  public void cloneOverHttpAsksForTheLoginAndAgainAfterAWrongPassword() throws Exception {
    File dir = Files.createTempDirectory("http").toFile(), target = new File(dir, "target");
    File remote = remote(dir);
    // Serving dir makes the path /remote.git in the URL reach the bare repository.
    HttpServer server = httpServer(dir);
    try (GuiHarness gui = new GuiHarness()) {
      cloneFrom(gui, GuiHarness.preparedHome(), "http://127.0.0.1:" + server.getAddress().getPort() + "/remote.git");
      // The wrong password gets a 401 from the handler, so git gives up and the program reports
      // the failure.
      httpLogin(gui, "wrong");
      waitForCloneWindows(gui, 2);  // refused: "Could not connect to the repository"
      // Return presses the error dialog's default button.
      gui.key("Return", 1000);      // OK
      waitForCloneWindows(gui, 1);
      gui.click(692, 431);          // Next again: the login is asked again
      httpLogin(gui, "secret");
      // Gives the accepted login time to finish ls-remote before the options page is used.
      Thread.sleep(4000);
      finishClone(gui, target);
      // The clone is right when its HEAD is the commit the remote's master points at.
      assertEquals(git(remote, "rev-parse", "master"), git(target, "rev-parse", "HEAD"));
    }
    finally {
      // stop(0) shuts the server down at once, without waiting for exchanges still in progress.
      server.stop(0);
    }
  }

  @Test
  public void pushOverHttpPushesNothingWhenTheLoginIsCancelledAndPushesWithThePassword() throws Exception {
    File dir = Files.createTempDirectory("httppush").toFile(), repository = new File(dir, "repo");
    File remote = remote(dir);
    HttpServer server = httpServer(dir);
    try (GuiHarness gui = new GuiHarness()) {
      // The clone is made by path, and origin is then switched to the HTTP URL, so the program's
      // push goes through the server.
      git(dir, "clone", "-q", remote.getPath(), repository.getPath());
      git(repository, "remote", "set-url", "origin", "http://127.0.0.1:" + server.getAddress().getPort() + "/remote.git");
      Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
      git(repository, "add", "b.txt");
      git(repository, "commit", "-q", "-m", "second");
      // before is the remote's master ahead of any push, used to prove that the cancelled push
      // changed nothing.
      String head = git(repository, "rev-parse", "HEAD"), before = git(remote, "rev-parse", "master");
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(6000);
      gui.focus(MAIN_WINDOW);
      gui.click(46, 77);            // the repository
      // Two rounds: the first round's login is empty, which the loop takes as the cue to cancel,
      // and the second logs in. The branch and the menu are clicked again each round, since the
      // cancelled push returns to the main window.
      for (String login : List.of("", "secret")) {
        gui.click(104, 384);        // the branch master
        gui.click(207, 12);         // Remote
        gui.click(240, 62);         // Push To
        gui.key("Return", 1000);    // Push: the login dialog
        if (login.isEmpty()) {
          gui.xdotool("windowfocus", gui.waitForWindow("^Login", 60));
          // Escape closes the login dialog as Cancel; the 4 s wait lets a push that wrongly went
          // ahead reach the remote before the check.
          gui.key("Escape", 4000);  // Cancel
          assertEquals(before, git(remote, "rev-parse", "master"));
        }
        else {
          httpLogin(gui, login);
        }
      }
      // Polls up to 40 times 500 ms, 20 s, for the push to move the remote's master to the new
      // commit.
      for (int i = 0; i < 40 && !git(remote, "rev-parse", "master").equals(head); i++) {
        Thread.sleep(500);
      }
      assertEquals(head, git(remote, "rev-parse", "master"));
    }
    finally {
      server.stop(0);
    }
  }

  @Test
  public void cloneOverSshWithAKeyAfterAcceptingTheServersFingerprint() throws Exception {
    File dir = Files.createTempDirectory("ssh").toFile(), target = new File(dir, "target");
    File remote = remote(dir), hostKey = new File(dir, "host"), key = new File(dir, "key");
    // trilead's client speaks RSA keys (PEM) and the SHA-1 key exchanges
    new ProcessBuilder("ssh-keygen", "-q", "-t", "rsa", "-N", "", "-f", hostKey.getPath()).start().waitFor();
    // The client key is RSA in PEM form with an empty passphrase, so the login needs only the key
    // file.
    new ProcessBuilder("ssh-keygen", "-q", "-t", "rsa", "-m", "PEM", "-N", "", "-f", key.getPath()).start().waitFor();
    int port;
    // Binding port 0 gets a free port number from the system; the socket is closed again so sshd
    // can bind that port.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    new File("/run/sshd").mkdirs(); // sshd as root needs its privilege separation directory, which only its service makes
    // -D keeps sshd in the foreground so the returned Process controls it, and -e sends its log to
    // stderr, redirected into sshd.log. -f /dev/null drops the system config so only these -o
    // options apply. AuthorizedKeysFile names the generated public key, so that key logs in the
    // account; StrictModes=no skips the checks on the temporary files' ownership and modes.
    Process sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", "/dev/null", "-o", "Port=" + port, "-o", "ListenAddress=127.0.0.1",
        "-o", "HostKey=" + hostKey, "-o", "HostKeyAlgorithms=+ssh-rsa", "-o", "KexAlgorithms=+diffie-hellman-group14-sha1",
        "-o", "PubkeyAcceptedAlgorithms=+ssh-rsa", "-o", "AuthorizedKeysFile=" + key + ".pub", "-o", "StrictModes=no",
        "-o", "UsePAM=no", "-o", "PidFile=none").redirectErrorStream(true).redirectOutput(new File(dir, "sshd.log")).start();
    try (GuiHarness gui = new GuiHarness()) {
      // Gives sshd a moment to start listening before git connects.
      Thread.sleep(1000);
      // The URL's user is the account running the test, and its path is the bare repository's
      // absolute path.
      cloneFrom(gui, GuiHarness.preparedHome(), "ssh://" + System.getProperty("user.name") + "@127.0.0.1:" + port + remote.getPath());
      gui.click(449, 153);          // the fingerprint question: Accept
      Thread.sleep(3000);
      gui.click(19, 136);           // the login dialog: Private key
      gui.click(190, 166);          // Key file
      gui.xdotool("type", key.getPath());
      gui.click(271, 273);          // OK
      Thread.sleep(4000);
      gui.click(692, 431);          // Next: the options
      Thread.sleep(1500);
      gui.click(160, 208);          // Path
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", target.getPath());
      gui.click(779, 431);          // Finish: the clone logs in again
      Thread.sleep(4000);
      // Repeats the first login's Private key, Key file and OK clicks; ctrl+a makes the typed path
      // replace any text already in the field.
      gui.click(19, 136);
      gui.click(190, 166);
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", key.getPath());
      gui.click(271, 273);
      for (int i = 0; i < 60 && !new File(target, "a.txt").isFile(); i++) {
        Thread.sleep(500);
      }
      // sshd's log is the failure message, so a failed clone shows the server's side.
      assertEquals(Files.readString(new File(dir, "sshd.log").toPath()), git(remote, "rev-parse", "master"), git(target, "rev-parse", "HEAD"));
    }
    finally {
      // Killing the process ends sshd, which -D kept in the foreground.
      sshd.destroyForcibly();
    }
  }

  @Test
  public void fetchOverSshAsksForThePasswordAgainAfterAWrongOne() throws Exception {
    File dir = Files.createTempDirectory("sshpw").toFile(), repository = new File(dir, "repo");
    File remote = remote(dir), hostKey = new File(dir, "host");
    // The clone is made before the second commit, so its origin/master starts one commit behind
    // head.
    git(dir, "clone", "-q", remote.getPath(), repository.getPath());
    File seed = new File(dir, "seed");
    Files.writeString(new File(seed, "b.txt").toPath(), "b\n");
    git(seed, "add", "b.txt");
    git(seed, "commit", "-q", "-m", "second");
    git(seed, "push", "-q", remote.getPath(), "HEAD:master");
    String head = git(remote, "rev-parse", "master");
    // sshd checks a password against the system's users: a user of the test's own, owning the remote (git refuses another owner's)
    if (new ProcessBuilder("id", "nrx106").start().waitFor() != 0) {
      new ProcessBuilder("useradd", "-M", "-d", "/tmp", "-s", "/bin/sh", "nrx106").start().waitFor();
    }
    // chpasswd reads user:password lines from stdin, so the password is set on every run, whether
    // the user is new or not.
    Process chpasswd = new ProcessBuilder("chpasswd").start();
    chpasswd.getOutputStream().write("nrx106:secret\n".getBytes());
    chpasswd.getOutputStream().close();
    chpasswd.waitFor();
    // Files.createTempDirectory gives the folder owner-only permissions on POSIX systems, so a+rx
    // is needed for the other user to reach the remote inside it.
    new ProcessBuilder("chmod", "a+rx", dir.getPath()).start().waitFor();
    new ProcessBuilder("chown", "-R", "nrx106", remote.getPath()).start().waitFor();
    new ProcessBuilder("ssh-keygen", "-q", "-t", "rsa", "-N", "", "-f", hostKey.getPath()).start().waitFor();
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    new File("/run/sshd").mkdirs();
    // Only PasswordAuthentication is enabled, with no authorized keys file, so the login must go
    // through the password checked against the user set above.
    Process sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", "/dev/null", "-o", "Port=" + port, "-o", "ListenAddress=127.0.0.1",
        "-o", "HostKey=" + hostKey, "-o", "HostKeyAlgorithms=+ssh-rsa", "-o", "KexAlgorithms=+diffie-hellman-group14-sha1",
        "-o", "PasswordAuthentication=yes", "-o", "UsePAM=no", "-o", "PidFile=none").redirectErrorStream(true).redirectOutput(new File(dir, "sshd.log")).start();
    try (GuiHarness gui = new GuiHarness()) {
      git(repository, "remote", "set-url", "origin", "ssh://nrx106@127.0.0.1:" + port + remote.getPath());
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(6000);
      gui.focus(MAIN_WINDOW);
      gui.click(46, 77);            // the repository
      gui.key("ctrl+p", 3000);      // Remote > Fetch
      gui.click(606, 412);          // Configure (how to pull)
      gui.click(712, 429);          // Fetch Only
      Thread.sleep(4000);
      gui.click(449, 153);          // the fingerprint question: Accept
      Thread.sleep(3000);
      // Two rounds of the same dialog: the wrong password first, then the one chpasswd set.
      for (String password : List.of("wrong", "secret")) {
        gui.click(235, 107);        // the login dialog's Password
        gui.xdotool("key", "ctrl+a");
        gui.xdotool("type", password);
        gui.key("Return", 4000);    // OK: after the wrong one the dialog is shown again
      }
      // Polls up to 40 times 500 ms, 20 s, for the fetch to bring origin/master up to head.
      for (int i = 0; i < 40 && !git(repository, "rev-parse", "origin/master").equals(head); i++) {
        Thread.sleep(500);
      }
      String log = Files.readString(new File(dir, "sshd.log").toPath());
      assertEquals(log, head, git(repository, "rev-parse", "origin/master"));
      // Both lines in sshd's log prove that the wrong password really reached the server and that
      // the dialog was answered a second time.
      assertEquals(log, true, log.contains("Failed password for nrx106") && log.contains("Accepted password for nrx106"));
    }
    finally {
      sshd.destroyForcibly();
    }
  }

  /**
   * A clone "repo" of the remote whose origin is reached over ssh, from an sshd of its own on 127.0.0.1 that takes the key
   * (trilead's RSA, PEM) with the passphrase; the home gets a ~/.ssh for the accepted fingerprint.
   */
  private static Process sshdForKey(File dir, File remote, File key, String passphrase, File home) throws Exception {
    File hostKey = new File(dir, "host");
    new ProcessBuilder("ssh-keygen", "-q", "-t", "rsa", "-N", "", "-f", hostKey.getPath()).start().waitFor();
    // The client key is encrypted with the given passphrase; an empty one leaves it unencrypted.
    new ProcessBuilder("ssh-keygen", "-q", "-t", "rsa", "-m", "PEM", "-N", passphrase, "-f", key.getPath()).start().waitFor();
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    // The relative path "repo" is resolved in dir, where git runs, so tests find the clone at new
    // File(dir, "repo").
    git(dir, "clone", "-q", remote.getPath(), "repo");
    git(new File(dir, "repo"), "remote", "set-url", "origin", "ssh://" + System.getProperty("user.name") + "@127.0.0.1:" + port + remote.getPath());
    new File(home, ".ssh").mkdirs();
    new File("/run/sshd").mkdirs();
    // Same server options as the key clone test; the caller owns the returned process and has to
    // destroy it.
    return new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", "/dev/null", "-o", "Port=" + port, "-o", "ListenAddress=127.0.0.1",
        "-o", "HostKey=" + hostKey, "-o", "HostKeyAlgorithms=+ssh-rsa", "-o", "KexAlgorithms=+diffie-hellman-group14-sha1",
        "-o", "PubkeyAcceptedAlgorithms=+ssh-rsa", "-o", "AuthorizedKeysFile=" + key + ".pub", "-o", "StrictModes=no",
        "-o", "UsePAM=no", "-o", "PidFile=none").redirectErrorStream(true).redirectOutput(new File(dir, "sshd.log")).start();
  }

  /** A new commit on the remote's master, made in the seed clone; gives its id. */
  private static String newCommit(File dir, String name) throws Exception {
    File seed = new File(dir, "seed");
    // Fast-forwards the seed first, since the program may have pushed to the remote since the
    // seed's last commit; without it the push below would be rejected as not a fast-forward.
    git(seed, "pull", "-q", "--ff-only", new File(dir, "remote.git").getPath(), "master");
    Files.writeString(new File(seed, name).toPath(), name + "\n");
    git(seed, "add", name);
    git(seed, "commit", "-q", "-m", name);
    git(seed, "push", "-q", new File(dir, "remote.git").getPath(), "HEAD:master");
    return git(seed, "rev-parse", "HEAD");
  }

  /** Starts on the home with the repository and selects it. */
  private static void open(GuiHarness gui, File home, File repository) throws Exception {
    gui.start(NorteRex.class, home, "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(6000);
    gui.focus(MAIN_WINDOW);
    gui.click(46, 77);              // the repository
  }

  /** Remote > Fetch (Configure how to pull the first time), Fetch Only. */
  private static void fetch(GuiHarness gui, boolean first) throws Exception {
    // Focus comes first because a dialog from an earlier step may hold the keyboard, and ctrl+p
    // has to reach the main window.
    gui.focus(MAIN_WINDOW);
    gui.key("ctrl+p", 3000);
    if (first) {
      gui.click(606, 412);          // Configure
    }
    gui.click(712, 429);            // Fetch Only
  }

  /** Fills in the SSH Login: the private key and its passphrase, Store ticked where asked, OK. */
  private static void login(GuiHarness gui, File key, String passphrase, boolean store) throws Exception {
    // The window found here is kept so the loop below waits for that very dialog to go.
    String window = gui.waitForWindow("^SSH Login", 30);
    gui.click(19, 136);             // Private key
    gui.click(190, 166);            // Key file
    gui.xdotool("key", "ctrl+a");
    gui.xdotool("type", key.getPath());
    gui.click(240, 203);            // Passphrase
    gui.xdotool("key", "ctrl+a");
    gui.xdotool("type", passphrase);
    if (store) {
      // The click toggles the box, so callers pass false when it is already ticked, as after a
      // wrong passphrase; true there would untick it.
      gui.click(19, 232);           // Store password or passphrase
    }
    gui.click(271, 273);            // OK
    // Polls up to 20 times 250 ms, 5 s, while xdotool still finds the dialog among visible windows
    // named SSH Login.
    for (int i = 0; i < 20 && gui.xdotool("search", "--onlyvisible", "--name", "^SSH Login").contains(window); i++) {
      Thread.sleep(250);
    }
  }

  /** The ref once it is the id, waiting up to 20 s. */
  private static String awaitRef(File repository, String ref, String id) throws Exception {
    // Polls up to 40 times 500 ms; a ref that never reaches id is returned anyway, so the caller's
    // assertEquals fails with the value it has.
    for (int i = 0; i < 40 && !git(repository, "rev-parse", ref).equals(id); i++) {
      Thread.sleep(500);
    }
    return git(repository, "rev-parse", ref);
  }

  /** Exits (Repository > Exit) and starts again on the home. */
  private static void restart(GuiHarness gui, File home, File repository) throws Exception {
    Thread.sleep(3000);             // the fetch's refresh ends first: an Exit while git runs asks to force it
    gui.focus(MAIN_WINDOW);
    // alt+x is the shortcut for Repository > Exit.
    gui.key("alt+x", 500);
    // The program's process has to end within 30 s for the restart to go on.
    assertEquals(true, gui.program.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
    // Starting on the same home keeps whatever the first run stored there, such as the accepted
    // fingerprint and a stored key.
    open(gui, home, repository);
  }

  @Test
  public void pushFetchTwiceAndRestartOverSshWithAStoredKeyWithoutPassphraseLogInOnce() throws Exception {
    File dir = Files.createTempDirectory("sshkey").toFile(), repository = new File(dir, "repo"), key = new File(dir, "key");
    File remote = remote(dir), home = GuiHarness.preparedHome();
    // The empty passphrase gives an unencrypted key, so the stored login is just the key file.
    Process sshd = sshdForKey(dir, remote, key, "", home);
    try (GuiHarness gui = new GuiHarness()) {
      // The clone already exists from sshdForKey, so the new commit gives the push something to
      // send.
      Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
      git(repository, "add", "b.txt");
      git(repository, "commit", "-q", "-m", "second");
      String head = git(repository, "rev-parse", "HEAD");
      open(gui, home, repository);
      gui.click(104, 384);          // the branch master
      gui.click(207, 12);           // Remote
      gui.click(240, 62);           // Push To
      gui.key("Return", 1000);      // Push
      gui.waitForWindow("Server Fingerprint", 30);
      gui.click(449, 153);          // Accept
      // Store is ticked, so the later connections below must not bring an SSH Login.
      login(gui, key, "", true);
      assertEquals(head, awaitRef(remote, "master", head));
      // the later connections, and those after a restart, log in with the stored key: no SSH Login
      head = newCommit(dir, "c");
      // The first fetch needs Configure; the program does not ask again after that.
      fetch(gui, true);
      assertEquals(head, awaitRef(repository, "origin/master", head));
      head = newCommit(dir, "d");
      fetch(gui, false);
      assertEquals(head, awaitRef(repository, "origin/master", head));
      // After the restart the fetch has to log in with the key stored in the home, with no dialog.
      restart(gui, home, repository);
      head = newCommit(dir, "e");
      fetch(gui, false);
      assertEquals(Files.readString(new File(dir, "sshd.log").toPath()), head, awaitRef(repository, "origin/master", head));
    }
    finally {
      sshd.destroyForcibly();
    }
  }

  @Test
  public void fetchOverSshWithAStoredKeysPassphraseAsksAgainAfterAWrongOneThenNotAfterARestart() throws Exception {
    File dir = Files.createTempDirectory("sshpass").toFile(), repository = new File(dir, "repo"), key = new File(dir, "key");
    File remote = remote(dir), home = GuiHarness.preparedHome();
    Process sshd = sshdForKey(dir, remote, key, "secret1", home);
    try (GuiHarness gui = new GuiHarness()) {
      open(gui, home, repository);
      String head = newCommit(dir, "b");
      fetch(gui, true);
      gui.waitForWindow("Server Fingerprint", 30);
      gui.click(449, 153);          // Accept
      // The wrong passphrase is refused, and the dialog comes back for another attempt.
      login(gui, key, "wrong", true);
      login(gui, key, "secret1", false); // asked again, with Store still ticked
      assertEquals(head, awaitRef(repository, "origin/master", head));
      head = newCommit(dir, "c");
      fetch(gui, false);            // no SSH Login
      assertEquals(head, awaitRef(repository, "origin/master", head));
      // The key's passphrase stored by the second login has to survive the restart, so the next
      // fetch needs no dialog.
      restart(gui, home, repository);
      head = newCommit(dir, "d");
      fetch(gui, false);
      assertEquals(Files.readString(new File(dir, "sshd.log").toPath()), head, awaitRef(repository, "origin/master", head));
    }
    finally {
      sshd.destroyForcibly();
    }
  }

  @Test
  public void fetchOverHttpAsksForTheLoginAndFetches() throws Exception {
    File dir = Files.createTempDirectory("httpfetch").toFile(), repository = new File(dir, "repo");
    File remote = remote(dir), seed = new File(dir, "seed");
    HttpServer server = httpServer(dir);
    try (GuiHarness gui = new GuiHarness()) {
      // Cloned by path, then pointed at the HTTP server, so the fetch has to log in.
      git(dir, "clone", "-q", remote.getPath(), repository.getPath());
      git(repository, "remote", "set-url", "origin", "http://127.0.0.1:" + server.getAddress().getPort() + "/remote.git");
      Files.writeString(new File(seed, "b.txt").toPath(), "b\n");
      git(seed, "add", "b.txt");
      git(seed, "commit", "-q", "-m", "second");
      git(seed, "push", "-q", remote.getPath(), "HEAD:master");
      // head is the remote's master after the seed's push, one commit ahead of the clone's
      // origin/master.
      String head = git(remote, "rev-parse", "master");
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(6000);
      gui.focus(MAIN_WINDOW);
      gui.click(46, 77);            // the repository
      gui.key("ctrl+p", 3000);      // Remote > Fetch
      gui.click(606, 412);          // Configure (how to pull)
      gui.click(712, 429);          // Fetch Only: the login dialog
      Thread.sleep(4000);
      // Types right after the pause without looking up the dialog, relying on the login dialog
      // having taken focus.
      gui.xdotool("type", "alice");
      gui.key("Tab", 300);
      gui.xdotool("type", "secret");
      gui.key("Return", 1000);
      // Polls up to 40 times 500 ms, 20 s, for origin/master to reach head.
      for (int i = 0; i < 40 && !git(repository, "rev-parse", "origin/master").equals(head); i++) {
        Thread.sleep(500);
      }
      assertEquals(head, git(repository, "rev-parse", "origin/master"));
    }
    finally {
      server.stop(0);
    }
  }

  @Test
  public void fetchOverSshWithTheSystemSshClientRunsGitsOwnSshCommand() throws Exception {
    File dir = Files.createTempDirectory("syssh").toFile(), repository = new File(dir, "repo");
    File remote = remote(dir), seed = new File(dir, "seed"), hostKey = new File(dir, "host"), key = new File(dir, "key"), ssh = new File(dir, "myssh");
    git(dir, "clone", "-q", remote.getPath(), repository.getPath());
    Files.writeString(new File(seed, "b.txt").toPath(), "b\n");
    git(seed, "add", "b.txt");
    git(seed, "commit", "-q", "-m", "second");
    git(seed, "push", "-q", remote.getPath(), "HEAD:master");
    new ProcessBuilder("ssh-keygen", "-q", "-t", "rsa", "-N", "", "-f", hostKey.getPath()).start().waitFor();
    // This key is ed25519, and this sshd gets no legacy algorithm options, because the login goes
    // through the system ssh client and not the program's own.
    new ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", key.getPath()).start().waitFor();
    // the user's own ssh command, which the system client setting hands git (GIT_SSH)
    Files.writeString(ssh.toPath(), "#!/bin/sh\nexec ssh -i " + key + " -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null \"$@\"\n");
    ssh.setExecutable(true);
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    new File("/run/sshd").mkdirs();
    // Same foreground, logging and key options as the other servers, but no legacy algorithm
    // overrides.
    Process sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", "/dev/null", "-o", "Port=" + port, "-o", "ListenAddress=127.0.0.1",
        "-o", "HostKey=" + hostKey, "-o", "AuthorizedKeysFile=" + key + ".pub", "-o", "StrictModes=no", "-o", "UsePAM=no", "-o", "PidFile=none")
        .redirectErrorStream(true).redirectOutput(new File(dir, "sshd.log")).start();
    try (GuiHarness gui = new GuiHarness()) {
      git(repository, "remote", "set-url", "origin", "ssh://" + System.getProperty("user.name") + "@127.0.0.1:" + port + remote.getPath());
      // The settings file sits in the prepared home, so it is edited before the program starts and
      // reads it.
      File home = GuiHarness.preparedHome(), settings = new File(home, ".norterex/7/settings.xml");
      // the setup wizard's "Use system SSH client"
      Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replace("<value name=\"useBundledSsh\">true", "<value name=\"useBundledSsh\">false"));
      // Set before start, so the program is launched with GIT_SSH naming the script.
      gui.environment.put("GIT_SSH", ssh.getPath());
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(6000);
      gui.focus(MAIN_WINDOW);
      gui.click(46, 77);            // the repository
      gui.key("ctrl+p", 3000);      // Remote > Fetch
      gui.click(606, 412);          // Configure (how to pull)
      gui.click(712, 429);          // Fetch Only: no login dialog, the key is the ssh command's
      // Read after the fetch has started; the remote's master has not changed since the seed's
      // push.
      String head = git(remote, "rev-parse", "master");
      for (int i = 0; i < 40 && !git(repository, "rev-parse", "origin/master").equals(head); i++) {
        Thread.sleep(500);
      }
      // sshd's log is the failure message, showing whether the script's key reached the server.
      assertEquals(Files.readString(new File(dir, "sshd.log").toPath()), head, git(repository, "rev-parse", "origin/master"));
    }
    finally {
      sshd.destroyForcibly();
    }
  }
}
