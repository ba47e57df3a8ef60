/*
 * Drives the running program's Preferences dialog under the GUI harness, using xdotool clicks and
 * typing at fixed screen positions. It then checks what the program did: an update check through a
 * local proxy, a background fetch of a closed favorite, and GitLab accounts kept, removed and
 * refused. Loopback sockets or a child server process answer the program, and their records are
 * compared with the settings files under the prepared home. Each test opens the main window and
 * Preferences first and waits with fixed sleeps for scanning and dialogs. Where files are written
 * only on exit, the test exits through the Repository menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * More of Preferences' panels, each changed in the dialog as a user does and acting.
 */
public class PreferencePanelsTest {
  /**
   * Matched as a prefix of the main window's title; its appearance shows that startup has
   * finished.
   */
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /** Starts on a prepared home with a new repository open, focuses the main window and opens Preferences. */
  private static File openPreferences(GuiHarness gui, File repository) throws Exception {
    File home = GuiHarness.preparedHome();
    gui.start(NorteRex.class, home, "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(5000);             // the repository is scanned
    // Keys go to the focused window, so the main window is focused before Ctrl+comma opens
    // Preferences.
    gui.focus("NorteRex 7");
    gui.key("ctrl+comma", 0);
    // Anchored with ^ so only a title that starts with Preferences matches.
    gui.waitForWindow("^Preferences", 30);
    // A short pause lets the dialog finish its layout before clicks at fixed positions land on it.
    Thread.sleep(1000);
    return home;
  }

  /**
   * Runs a command with its output thrown away and fails the test on any nonzero exit.
   */
  private static void run(File directory, String... command) throws Exception {
    assertEquals(0, new ProcessBuilder(command).directory(directory).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
  }

  @Test
  public void checkForNewVersionSendsTheProxyCredentialsSetInPreferences() throws Exception {
    File repository = Files.createTempDirectory("repo93").toFile();
    run(repository, "git", "init", "-q");
    BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    // Port 0 lets the system choose a free port, with a backlog of 5, bound to loopback only. Both
    // resources close at the end of the try, and closing the socket ends the accept loop.
    try (GuiHarness gui = new GuiHarness(); java.net.ServerSocket proxy = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
      Thread thread = new Thread(() -> {
        while (!proxy.isClosed()) {   // asks each request for credentials, and hands on those that come
          try (java.net.Socket socket = proxy.accept()) {
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
            // The first line names the method and target, which the test later searches for
            // latest-7.
            String request = in.readLine();
            String authorization = null;
            // Headers are read up to the blank line that ends them. The last Proxy-Authorization
            // line is kept, and the value stays null when none came.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
              authorization = line.toLowerCase().startsWith("proxy-authorization:") ? line : authorization;
            }
            // Every request is recorded with its header, or the word null, appended. A request
            // sent without credentials therefore ends in null and cannot match the check below.
            requests.add(request + " " + authorization);
            // Without credentials the reply is 407 with a Basic challenge, so a client holding
            // credentials can repeat the request with them. With credentials the reply is 502, so
            // the request goes no further.
            socket.getOutputStream().write(("HTTP/1.1 " + (authorization == null ? "407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"p\"" : "502 Bad Gateway")
                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
          }
          catch (Exception e) {
            // the server is closed at the test's end
          }
        }
      });
      // A daemon thread, so an accept still blocked at the end cannot keep the JVM alive.
      thread.setDaemon(true);
      thread.start();
      openPreferences(gui, repository);
      // The pointer is moved over the dialog first so the wheel clicks, button 5 for down, scroll
      // it.
      gui.xdotool("mousemove", "800", "500");
      for (int i = 0; i < 15; i++) {
        gui.xdotool("click", "5");    // scrolls down to the proxy
      }
      gui.click(30, 532);           // Use an HTTP proxy
      gui.click(500, 560);          // Host
      gui.xdotool("type", "127.0.0.1");
      gui.click(500, 595);          // Port
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", String.valueOf(proxy.getLocalPort()));
      gui.click(500, 630);          // User name
      gui.xdotool("type", "puser");
      gui.click(500, 664);          // Password
      gui.xdotool("type", "psecret");
      gui.click(1460, 948);         // OK
      // Waits up to 10 s, 20 tries of 500 ms, for the dialog to close after OK.
      for (int i = 0; i < 20 && gui.shows("^Preferences"); i++) {
        Thread.sleep(500);
      }
      gui.focus("NorteRex 7");
      gui.click(683, 12);           // Help
      gui.click(762, 88);           // Check for New Version
      // The header value a client sends for user puser and password psecret under Basic
      // authentication: the Base64 of puser:psecret after the word Basic.
      String basic = "Basic " + java.util.Base64.getEncoder().encodeToString("puser:psecret".getBytes());
      // Polls one request at a time, waiting up to 30 s for each; a null poll fails the test.
      // Requests without the header, or for other paths, are skipped until one for latest-7 ends
      // in the expected credentials.
      for (String request = requests.poll(30, TimeUnit.SECONDS); ; request = requests.poll(30, TimeUnit.SECONDS)) {
        assertTrue("no update check with the proxy's credentials", request != null);
        if (request.contains("latest-7") && request.endsWith(basic)) {
          break;
        }
      }
    }
  }

  @Test
  public void fetchingClosedFavoritesFetchesThemAtTheIntervalButNotTheOpenRepository() throws Exception {
    File root = Files.createTempDirectory("fetch93").toFile();
    File work = new File(root, "work");
    // The bare remote lets both clones fetch from a local path.
    run(root, "git", "init", "-q", "--bare", "remote.git");
    run(root, "git", "init", "-q", "work");
    // Two commits are made and pushed. The clones are taken after the first, so they lag the
    // remote by the second.
    for (int i = 1; i <= 2; i++) {
      Files.writeString(new File(work, "a.txt").toPath(), "a" + i + "\n");
      run(work, "git", "add", ".");
      run(work, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "c" + i);
      run(work, "git", "push", "-q", "../remote.git", "HEAD:master");
      if (i == 1) {                 // the two favorites are one commit behind the remote
        run(root, "git", "clone", "-q", "remote.git", "closed");
        run(root, "git", "clone", "-q", "remote.git", "open");
      }
    }
    File home = GuiHarness.preparedHome();
    StringBuilder items = new StringBuilder();
    // Each repository entry gets its name's length as id, 6 for closed and 4 for open, so the two
    // ids differ.
    for (String name : new String[] {"closed", "open"}) {
      items.append("<item id=\"").append(name.length()).append("\" type=\"Repository\"><value name=\"name\">").append(name)
          .append("</value><value name=\"favorite\">true</value><value name=\"git\">true</value><value name=\"path\">")
          .append(new File(root, name).getPath()).append("</value></item>");
    }
    // Written before the program starts, so it loads both clones as git favorites.
    Files.writeString(new File(home, ".norterex/7/repositories.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
        + "<Repositories type=\"Repositories\"><value name=\"repositories\">" + items + "</value><value name=\"groups\"/><value name=\"mapping\"/>"
        + "<value name=\"reopenAtStartup\"/><value name=\"recentlyUsed\"/></Repositories>");
    try (GuiHarness gui = new GuiHarness()) {
      // The two properties set the background fetch's initial delay to 0 and its delay to 10, so
      // the fetch happens within the test's waits. Only the open clone is opened.
      gui.start(NorteRex.class, home, java.util.List.of("-Dnorterex.repositories.background.fetch.initialDelay=0",
          "-Dnorterex.repositories.background.fetch.delay=10"), "--open", new File(root, "open").getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(5000);
      gui.focus("NorteRex 7");
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.click(742, 194);          // Background Commands > Fetch: Closed 'favorite' repositories
      gui.click(1460, 948);         // OK
      // Read before any wait: the open clone's remote-tracking master, still at the first commit.
      String behind = git(new File(root, "open"), "rev-parse", "origin/master");
      String head = git(work, "rev-parse", "HEAD");
      // Waits up to 30 s, 60 tries of 500 ms, for the closed clone's origin/master to reach the
      // remote's newest commit, which only a fetch brings.
      for (int i = 0; i < 60 && !git(new File(root, "closed"), "rev-parse", "origin/master").equals(head); i++) {
        Thread.sleep(500);
      }
      assertEquals(head, git(new File(root, "closed"), "rev-parse", "origin/master"));
      Thread.sleep(3000);           // the open repository is left to the open repositories' fetch
      // After the extra wait the open clone must still point at the old commit, so the
      // closed-favorite fetch skipped it.
      assertEquals(behind, git(new File(root, "open"), "rev-parse", "origin/master"));
      // Read while the program still runs, so the choice must already be written when Preferences
      // closes.
      String settings = Files.readString(new File(home, ".norterex/7/settings.xml").toPath());
      assertTrue(settings.contains("<value name=\"backgroundFetchClosed\">true</value>"));
    }
  }


  /** The GitLab stand-in of stubs/ on a free port, serving the folder with the token tok93. */
  private static Process gitLabStub(File served) throws Exception {
    // The java launcher runs the single source file directly, so the path is resolved against the
    // test's working directory.
    return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "stubs/GitLabStub.java", "0", served.getPath(), "tok93")
        .redirectErrorStream(true).start();
  }

  /** The stand-in's "port=N" line; the rest of its output is read away. */
  private static String port(Process server) throws Exception {
    java.io.BufferedReader output = new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream()));
    String port = output.readLine();
    // Lines before the one starting with port= are skipped. If the stream ends first, null is
    // returned and the callers' substring(5) throws.
    while (port != null && !port.startsWith("port=")) {
      port = output.readLine();
    }
    // The rest of the output is drained on a thread of its own, so a full pipe does not stall the
    // server.
    new Thread(() -> output.lines().forEach(line -> { })).start();
    // Returns the whole line, e.g. port=41234, so callers strip its first five characters to get
    // 41234.
    return port;
  }

  /** Adds a GitLab account of the stand-in in Preferences' hosting providers; the token is checked on Add. */
  private static void addGitLabAccount(GuiHarness gui, String domain) throws Exception {
    scrollToHostingProviders(gui);
    gui.click(1268, 103);           // Add...
    gui.click(793, 226);            // the providers
    gui.click(513, 431);            // GitLab
    gui.click(816, 273);            // Domain
    // Ctrl+A, with a 300 ms pause, selects the prefilled domain so the typed text replaces it.
    gui.key("ctrl+a", 300);
    gui.xdotool("type", domain);
    gui.click(834, 632);            // Private Token
    gui.xdotool("type", "tok93");
    gui.click(1000, 785);           // Add: the token is checked
    // Three seconds for the token check against the server before the next click.
    Thread.sleep(3000);
  }

  @Test
  public void hostingProvidersKeepAnAccountAddedInPreferencesAndRemoveIt() throws Exception {
    File repository = Files.createTempDirectory("repo93").toFile(), served = Files.createTempDirectory("served93").toFile();
    run(repository, "git", "init", "-q");
    Process server = gitLabStub(served);
    try (GuiHarness gui = new GuiHarness()) {
      String port = port(server);
      // hostingProviders.xml in the prepared home is where the accounts are expected to be kept.
      File home = openPreferences(gui, repository), accounts = new File(home, ".norterex/7/hostingProviders.xml");
      addGitLabAccount(gui, "http://127.0.0.1:" + port.substring(5));
      gui.click(1460, 948);         // OK
      // The accounts are read only after the program has exited, because exit is when they are
      // written.
      exit(gui);
      String kept = Files.readString(accounts.toPath());
      assertTrue(kept, kept.contains("GitLabSettings") && kept.contains("http://127.0.0.1:" + port.substring(5)));
      // Restarting on the same home shows that the account is loaded back from the file.
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(3000);
      gui.focus("NorteRex 7");
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      scrollToHostingProviders(gui);
      gui.click(50, 132);           // the account, listed again
      gui.click(1270, 181);         // Remove
      gui.click(1460, 948);         // OK
      exit(gui);
      // The removal must also be written on exit.
      assertTrue(!Files.readString(accounts.toPath()).contains("GitLabSettings"));
    }
    finally {
      // The server process is killed even when an assertion failed; otherwise it would outlive the
      // test.
      server.destroyForcibly();
    }
  }

  @Test
  public void anAccountEditedToTheConnectionOfAnotherIsRefused() throws Exception {
    File repository = Files.createTempDirectory("repo93").toFile(), served = Files.createTempDirectory("served93").toFile();
    run(repository, "git", "init", "-q");
    Process server = gitLabStub(served);
    try (GuiHarness gui = new GuiHarness()) {
      String port = port(server);
      File home = openPreferences(gui, repository), accounts = new File(home, ".norterex/7/hostingProviders.xml");
      for (String host : new String[] {"127.0.0.1", "localhost"}) { // two accounts of one server, by two names
        addGitLabAccount(gui, "http://" + host + ":" + port.substring(5));
      }
      gui.click(1460, 948);         // OK
      Thread.sleep(2000);
      gui.focus("NorteRex 7");
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      scrollToHostingProviders(gui);
      gui.click(50, 155);           // GitLab (1), the localhost one
      gui.click(1268, 142);         // Edit...
      gui.click(816, 387);          // Domain: the other account's
      gui.key("ctrl+a", 300);
      // Makes the localhost account name the same address as the first account.
      gui.xdotool("type", "http://127.0.0.1:" + port.substring(5));
      gui.click(832, 445);          // Private Token
      gui.xdotool("type", "tok93");
      gui.click(987, 632);          // OK: refused, "GitLab has the same connection parameters"
      Thread.sleep(3000);
      // Return dismisses the refusal message; Cancel then leaves the edit, and OK closes
      // Preferences.
      gui.key("Return", 1000);      // the message's OK
      gui.click(1080, 632);         // Cancel
      gui.click(1460, 948);         // OK
      exit(gui);
      String kept = Files.readString(accounts.toPath());
      // Both original domains must remain, so the refused edit changed nothing.
      assertTrue(kept, kept.contains("http://localhost:" + port.substring(5)) && kept.contains("http://127.0.0.1:" + port.substring(5)));
    }
    finally {
      server.destroyForcibly();
    }
  }

  /**
   * Fifteen wheel clicks down with the pointer over the dialog, then 500 ms for the view to
   * settle.
   */
  private static void scrollToHostingProviders(GuiHarness gui) throws Exception {
    gui.xdotool("mousemove", "800", "500");
    for (int i = 0; i < 15; i++) {
      gui.xdotool("click", "5");
    }
    Thread.sleep(500);
  }

  /** Exits by Repository > Exit, which writes the accounts; again where a late window took the click. */
  private static void exit(GuiHarness gui) throws Exception {
    // Up to four tries. Each sleeps 1 s, clicks Repository and then Exit, and waits up to 15 s.
    // The loop stops once the program has ended.
    for (int i = 0; i < 4 && gui.program.isAlive(); i++) {
      Thread.sleep(1000);
      gui.focus("NorteRex 7");
      gui.click(40, 12);
      gui.click(40, 139);
      gui.program.waitFor(15, TimeUnit.SECONDS);
    }
    // Fails if all four tries left the program running.
    assertTrue(!gui.program.isAlive());
  }

  /**
   * Runs git in directory and returns its standard output, trimmed. The exit code is not checked,
   * so a failing command returns whatever it printed instead of failing the test.
   */
  private static String git(File directory, String... args) throws Exception {
    java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of("git"));
    command.addAll(java.util.List.of(args));
    Process process = new ProcessBuilder(command).directory(directory).start();
    // The output is read to its end before waitFor, as in the other helpers.
    String text = new String(process.getInputStream().readAllBytes()).trim();
    process.waitFor();
    return text;
  }
}
