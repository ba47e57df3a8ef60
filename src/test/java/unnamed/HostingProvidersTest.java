package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Hosting providers, against the stand-in servers of stubs/: an account added from the clone
 * wizard (Provider > Add Hosting Provider), its repositories listed, one cloned.
 */
public class HostingProvidersTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";
  /** The markdown parser of pull requests and comments (README). */
  private static final List<String> OPENS = List.of("--add-opens", "java.base/java.lang=ALL-UNNAMED");

  static String git(File repository, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A server's folder: one commit in a bare repository for each OWNER/NAME. */
  static File repositories(File dir, String... names) throws Exception {
    File source = new File(dir, "source"), served = new File(dir, "served");
    git(dir, "init", "-q", "-b", "main", "source");
    Files.writeString(new File(source, "a.txt").toPath(), "hello\n");
    git(source, "add", "a.txt");
    git(source, "commit", "-q", "-m", "first");
    git(source, "checkout", "-q", "-b", "feature");
    Files.writeString(new File(source, "b.txt").toPath(), "more\n");
    git(source, "add", "b.txt");
    git(source, "commit", "-q", "-m", "feature work");
    git(source, "checkout", "-q", "main");
    for (String name : names) {
      assertTrue(new File(served, name).getParentFile().mkdirs() || new File(served, name).getParentFile().isDirectory());
      git(dir, "clone", "-q", "--bare", "source", new File(served, name + ".git").getPath());
    }
    return served;
  }

  /** Starts a stand-in of stubs/; its port, then the requests it serves, go to the list. */
  static Process server(List<String> port, String stub, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "stubs/" + stub + ".java"));
    command.addAll(List.of(args));
    Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
    Runtime.getRuntime().addShutdownHook(new Thread(server::destroyForcibly)); // also where a test stops before its finally
    BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
    for (String line = output.readLine(); line != null; line = output.readLine()) {
      if (line.startsWith("port=")) {
        port.add(line.substring(5));
        new Thread(() -> output.lines().forEach(port::add)).start(); // then the requests it serves
        return server;
      }
    }
    throw new AssertionError("no port from " + stub);
  }

  /**
   * Starts stubs/TlsProxy.java before the stand-ins at HOST=LOCAL_PORT, with a certificate for each host and its
   * subdomains (dir/proxy.pem, in PEM); the program's options that reach the hosts through it (and 127.0.0.1 without it).
   */
  static List<String> proxy(File dir, List<String> port, String... hosts) throws Exception {
    File keys = new File(dir, "proxy.p12"), trust = new File(dir, "trust.p12"), certificate = new File(dir, "proxy.pem");
    StringBuilder names = new StringBuilder("SAN=dns:localhost");
    for (String host : hosts) {
      names.append(",dns:").append(host, 0, host.indexOf('=')).append(",dns:*.").append(host, 0, host.indexOf('='));
    }
    String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
    dir.mkdirs();
    for (List<String> command : List.of(
        List.of(keytool, "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "hosts",
            "-keyalg", "RSA", "-dname", "CN=stand-in", "-ext", names.toString(), "-validity", "30"),
        List.of(keytool, "-exportcert", "-rfc", "-keystore", keys.getPath(), "-storepass", "secret", "-alias", "hosts", "-file", certificate.getPath()),
        List.of(keytool, "-importcert", "-noprompt", "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
            "-alias", "hosts", "-file", certificate.getPath()))) {
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      String text = new String(process.getInputStream().readAllBytes());
      assertEquals(text, 0, process.waitFor());
    }
    List<String> args = new ArrayList<>(List.of("0", keys.getPath(), "secret"));
    args.addAll(List.of(hosts));
    server(port, "TlsProxy", args.toArray(new String[0]));
    return List.of("-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=" + port.get(0), "-Dhttp.proxyHost=127.0.0.1",
        "-Dhttp.proxyPort=" + port.get(0), "-Djavax.net.ssl.trustStore=" + trust.getPath(), "-Djavax.net.ssl.trustStorePassword=secret",
        "-Dhttp.nonProxyHosts=127.0.0.1"); // git, given the program's proxy, reaches the stand-ins' clone URLs itself
  }

  static void waitUntil(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 60 && !condition.call(); i++) {
      Thread.sleep(500);
    }
  }

  /** The main window from a prepared home; the clone wizard's Provider > Add Hosting Provider, with the provider at y chosen. */
  private static GuiHarness addAccount(File home, int providerY) throws Exception {
    return addAccount(home, providerY, OPENS);
  }

  private static GuiHarness addAccount(File home, int providerY, List<String> options) throws Exception {
    GuiHarness gui = new GuiHarness();
    gui.start(NorteRex.class, home, options);
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(2000);
    chooseProvider(gui, providerY);
    return gui;
  }

  /** The clone wizard's Provider > Add Hosting Provider, from the main window, with the provider at y chosen. */
  static void chooseProvider(GuiHarness gui, int providerY) throws Exception {
    gui.focus(MAIN_WINDOW);
    gui.key("shift+ctrl+o", 2000); // Repository > Clone
    gui.click(458, 236);           // Provider
    gui.click(520, 270);           // Add Hosting Provider
    Thread.sleep(1500);
    gui.click(490, 259);           // the providers
    gui.click(290, providerY);
  }

  /** Adds the account, selects the listed repository at y, and clones it into target (the wizard's pages: options, directory). */
  private static void cloneListed(GuiHarness gui, int rowY, File target) throws Exception {
    gui.click(700, 817);           // Add
    Thread.sleep(3000);
    gui.click(360, rowY);
    gui.click(543, 396);           // Select
    cloneSelected(gui, target);
  }

  private static void cloneSelected(GuiHarness gui, File target) throws Exception {
    gui.click(692, 431);           // Next
    gui.click(692, 431);           // Next
    gui.click(160, 208);           // Path
    gui.xdotool("type", target.getPath());
    gui.click(779, 431);           // Finish
    waitUntil(() -> new File(target, "a.txt").isFile());
  }

  /** The proxy's options, with OPENS, for a stand-in at host=PORT, whose certificate names host and *.host alone. */
  private static List<String> proxied(File dir, String host) throws Exception {
    List<String> options = new ArrayList<>(OPENS);
    options.addAll(proxy(dir, java.util.Collections.synchronizedList(new ArrayList<>()), host));
    return options;
  }

  /** Add, at a host below the stand-in's that its certificate doesn't name: the fingerprint accepted, the host is refused (OK on the message). */
  private static void refusedByName(GuiHarness gui, File home, String host) throws Exception {
    gui.click(700, 817);           // Add
    gui.waitForWindow("Server Fingerprint", 30);
    gui.click(449, 153);           // Accept
    String refused = "HTTPS hostname wrong:  should be <" + host + ">";
    waitUntil(() -> Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains(refused));
    assertTrue(Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains(refused));
    gui.key("Return", 1000);
  }

  /** Exits from the main window, which writes the accounts, and gives them. */
  private static String exit(GuiHarness gui, File home) throws Exception {
    for (int i = 0; i < 6 && gui.program.isAlive(); i++) {   // again where a late window took the click
      gui.focus(MAIN_WINDOW);
      if (i % 2 == 0) {
        gui.click(40, 12);
        gui.click(40, 139);        // Repository > Exit
      }
      else {
        gui.key("alt+x", 500);     // its key
      }
      gui.program.waitFor(15, java.util.concurrent.TimeUnit.SECONDS);
    }
    return Files.readString(new File(home, ".norterex/7/hostingProviders.xml").toPath());
  }

  @Test
  public void aBitbucketServerAccountListsItsRepositoriesAfterAWrongPasswordIsNamedAndOneIsCloned() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "BitbucketServerStub", "0", repositories(dir, "PRJ/alpha", "PRJ/beta", "PRJ/gamma", "~admin/mine").getPath(), "admin:secret");
    try (GuiHarness gui = addAccount(home, 318, proxied(dir, "bbs.test=" + port.get(0)))) {
      gui.click(277, 295);         // Account
      gui.xdotool("type", "admin");
      gui.click(281, 330);         // Password
      gui.xdotool("type", "wrong");
      gui.click(287, 365);         // Server URL
      gui.xdotool("type", "https://x.y.bbs.test");
      refusedByName(gui, home, "x.y.bbs.test");
      gui.click(287, 365);
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "http://127.0.0.1:" + port.get(0));
      gui.click(700, 817);         // Add
      Thread.sleep(3000);
      assertTrue(Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains("Authentication failed"));
      gui.key("Return", 1000);     // OK on the message that names it
      gui.click(281, 330);
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "secret");
      cloneListed(gui, 343, target); // PRJ/gamma, on the second page (after ~admin/mine, PRJ/alpha, PRJ/beta)
      assertEquals("http://127.0.0.1:" + port.get(0) + "/scm/PRJ/gamma.git", git(target, "remote", "get-url", "origin"));
      assertTrue(exit(gui, home).contains("<value name=\"rootUrl\">http://127.0.0.1:" + port.get(0) + "</value>"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  /** A request to the Bitbucket Server stand-in, as admin; its answer's text. */
  private static String request(List<String> port, String method, String path, String body) throws Exception {
    java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port.get(0)
        + "/rest/api/1.0/projects/PRJ/repos/beta/pull-requests" + path).openConnection();
    request.setRequestMethod(method);
    request.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:secret".getBytes()));
    if (body != null) {
      request.setDoOutput(true);
      request.getOutputStream().write(body.getBytes());
    }
    return request.getResponseCode() + " " + new String(request.getInputStream().readAllBytes());
  }

  /**
   * A Bitbucket Server account added from the clone wizard, its PRJ/beta cloned into dir/clone (with a
   * pull request from feature to main made on the server, where asked), then the program started
   * again on the clone's log.
   */
  static GuiHarness bitbucketServerLog(File dir, File home, List<String> port, boolean pullRequest) throws Exception {
    File target = new File(dir, "clone");
    try (GuiHarness gui = addAccount(home, 318)) {
      gui.click(277, 295);
      gui.xdotool("type", "admin");
      gui.click(281, 330);
      gui.xdotool("type", "secret");
      gui.click(287, 365);
      gui.xdotool("type", "http://127.0.0.1:" + port.get(0));
      cloneListed(gui, 274, target);
      assertTrue(new File(target, "b.txt").getPath(), new File(target, "a.txt").isFile());
      if (pullRequest) {
        String ref = "{\"id\":\"refs/heads/%s\",\"repository\":{\"slug\":\"beta\",\"project\":{\"key\":\"PRJ\"}}}";
        assertTrue(request(port, "POST", "", "{\"title\":\"Add b\",\"fromRef\":" + String.format(ref, "feature") + ",\"toRef\":"
            + String.format(ref, "main") + "}").startsWith("201"));
      }
      exit(gui, home);
    }
    for (File file : new File(home, ".norterex/7").listFiles((folder, name) -> name.startsWith("port"))) {
      file.delete();
    }
    GuiHarness gui = new GuiHarness();
    gui.start(NorteRex.class, home, OPENS, "--log", target.getPath());
    gui.waitForWindow("clone - Log", 90);
    return gui;
  }

  /** Merge Pull Request > to Local Repository on the log's pull request #1, once the tree and its menu are filled: refs/pulls/main/1. */
  static void fetchPullRequest(GuiHarness gui, List<String> port, File clone) throws Exception {
    waitUntil(() -> port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/diff?srcPath&withComments"));
    pullRequestEntry(gui, "Merge Pull Request", 261);
    gui.click(657, 473);         // Merge (to Local Repository): the pull request is fetched
    waitUntil(() -> git(clone, "for-each-ref").contains("refs/pulls/main/1"));
  }

  /** Clicks the entry at the given height of the menu of the log's pull request #1, again until its dialog shows (once the tree and its menu are filled). */
  static void pullRequestEntry(GuiHarness gui, String entry, int y) throws Exception {
    for (int i = 0; i < 5 && !gui.shows(entry); i++) {
      Thread.sleep(2000);
      gui.click(11, 95);         // Pull Requests, expanded
      gui.click(80, 118);        // #1
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(170, y);
      Thread.sleep(1500);
    }
    gui.waitForWindow(entry, 20);
  }

  @Test
  public void theOpenPullRequestsOfABitbucketServerRepositoryReachItsLog() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome();
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "BitbucketServerStub", "0", repositories(dir, "PRJ/beta").getPath(), "admin:secret");
    try (GuiHarness gui = bitbucketServerLog(dir, home, port, true)) {
      waitUntil(() -> port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/diff?srcPath&withComments"));
      assertTrue(port.toString(), port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/activities?fromType=COMMENTS&start=0"));
      assertTrue(port.toString(), port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/diff?srcPath&withComments"));
      Thread.sleep(3000);          // the pull request is shown in the branches tree
      assertTrue(!Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains("uncaught exception"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void aPullRequestIsCreatedFromARemoteBranchOfTheLogAndReachesIt() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome();
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "BitbucketServerStub", "0", repositories(dir, "PRJ/beta").getPath(), "admin:secret");
    try (GuiHarness gui = bitbucketServerLog(dir, home, port, false)) {
      Thread.sleep(3000);
      gui.click(11, 141);          // origin, expanded
      gui.click(64, 187);          // origin/feature
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(160, 405);         // Create Pull Request
      gui.waitForWindow("Create Pull Request", 20);
      Thread.sleep(1000);
      gui.click(506, 322);         // the target
      gui.click(470, 353);         // PRJ/main
      gui.click(590, 400);         // Title and Description
      gui.xdotool("type", "Add b");
      gui.key("Return", 300);
      gui.xdotool("type", "More work on b");
      gui.click(707, 514);         // Create
      waitUntil(() -> port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/activities?fromType=COMMENTS&start=0"));
      String list = request(port, "GET", "", null);
      assertTrue(list, list.contains("\"title\":\"Add b\"") && list.contains("\"description\":\"More work on b\"") && list.contains("\"id\":\"refs\\/heads\\/main\""));
      assertTrue(port.toString(), port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/activities?fromType=COMMENTS&start=0"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  /** Opens the menu of the log's first pull request. */
  private static void pullRequestMenu(GuiHarness gui, List<String> port) throws Exception {
    waitUntil(() -> port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/diff?srcPath&withComments"));
    Thread.sleep(2000);
    gui.click(11, 95);             // Pull Requests, expanded
    gui.click(80, 118);            // #1
    gui.xdotool("click", "3");
    Thread.sleep(1000);
  }

  @Test
  public void aPullRequestIsMergedOnTheServerAndTheMergeIsFetched() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome();
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "BitbucketServerStub", "0", repositories(dir, "PRJ/beta").getPath(), "admin:secret");
    try (GuiHarness gui = bitbucketServerLog(dir, home, port, true)) {
      for (int i = 0; i < 5 && !gui.shows("Merge Pull Request"); i++) {   // once the tree and its menu are filled
        pullRequestMenu(gui, port);
        gui.click(170, 261);       // Merge Pull Request
        Thread.sleep(3000);
      }
      gui.waitForWindow("Merge Pull Request", 20);
      gui.click(412, 402);         // Merge on BitBucket Server
      gui.click(657, 473);         // Merge
      File clone = new File(dir, "clone");
      waitUntil(() -> git(clone, "log", "--format=%s", "origin/main").contains("Merge pull request #1"));
      assertTrue(git(clone, "log", "--format=%s", "origin/main").startsWith("Merge pull request #1 in PRJ/beta from feature\n"));
      assertTrue(request(port, "GET", "/1", null).contains("\"state\":\"MERGED\""));
      Thread.sleep(2000);          // the log shows the merge
      assertTrue(!Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains("uncaught exception"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void aPullRequestIsRejectedWithACommentToItsAuthor() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome();
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "BitbucketServerStub", "0", repositories(dir, "PRJ/beta").getPath(), "admin:secret");
    try (GuiHarness gui = bitbucketServerLog(dir, home, port, true)) {
      pullRequestMenu(gui, port);
      gui.click(170, 287);         // Reject Pull Request
      gui.waitForWindow("Reject Pull Request", 20);
      gui.click(528, 402);         // the comment
      gui.xdotool("type", "Not needed");
      gui.click(657, 439);         // Reject
      waitUntil(() -> request(port, "GET", "/1", null).contains("\"state\":\"DECLINED\""));
      assertTrue(request(port, "GET", "/1/activities", null).contains("\"text\":\"Not needed\""));
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void aGitHubEnterpriseAccountGetsItsTokenWithTheSecurityCodeListsAllPagesAndClonesOne() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "GitHubEnterpriseStub", "0", repositories(dir, "admin/one", "admin/two", "team/three").getPath(), "admin:secret", "123456");
    try (GuiHarness gui = addAccount(home, 289)) {
      gui.click(277, 295);         // Account
      gui.xdotool("type", "admin");
      gui.click(179, 597);         // Use a GitHub Enterprise instance
      gui.click(297, 635);         // Server URL
      gui.xdotool("type", "http://127.0.0.1:" + port.get(0));
      gui.click(578, 440);         // Generate API Token
      Thread.sleep(2000);
      gui.xdotool("type", "secret");
      gui.key("Return", 3000);     // the password, then the security code
      gui.xdotool("type", "123456");
      gui.key("Return", 3000);
      cloneListed(gui, 320, target); // team/three, on the second page
      assertEquals("http://127.0.0.1:" + port.get(0) + "/team/three.git", git(target, "remote", "get-url", "origin"));
      assertTrue(exit(gui, home).contains("<value name=\"apiUrl\">http://127.0.0.1:" + port.get(0) + "/api/v3</value>"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void aGitLabAccountListsItsProjectsAndClonesOneAndAfterARestartListsThemAgain() throws Exception {
    File dir = Files.createTempDirectory("gitlab").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "GitLabStub", "0", repositories(dir, "group/web", "jane/notes").getPath(), "glpat-abc123");
    try (GuiHarness gui = addAccount(home, 463, proxied(dir, "gl.test=" + port.get(0)))) {
      gui.click(516, 305);         // Domain
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "https://x.y.gl.test");
      gui.click(534, 665);         // Private Token
      gui.xdotool("type", "glpat-abc123");
      refusedByName(gui, home, "x.y.gl.test");
      gui.click(516, 305);
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "http://127.0.0.1:" + port.get(0));
      cloneListed(gui, 297, target); // jane/notes
      assertEquals("http://127.0.0.1:" + port.get(0) + "/jane/notes.git", git(target, "remote", "get-url", "origin"));
      assertTrue(exit(gui, home).contains("<value name=\"domain\">http://127.0.0.1:" + port.get(0) + "</value>"));
    }
    for (File file : new File(home, ".norterex/7").listFiles((folder, name) -> name.startsWith("port"))) {
      file.delete();               // the ended instance's port files
    }
    try (GuiHarness gui = new GuiHarness()) { // after a restart, the saved account lists the projects again
      gui.start(NorteRex.class, home);
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(2000);
      gui.focus(MAIN_WINDOW);
      gui.key("shift+ctrl+o", 2000); // the wizard is wider now that it shows the clone: Provider by its keys
      gui.key("Tab", 300);
      gui.key("Tab", 300);
      gui.key("space", 1000);      // Provider
      gui.key("Down", 300);
      gui.key("Return", 1000);     // GitLab
      gui.waitForWindow("GitLab Projects", 20);
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void aReviewPullRequestCreatedFromTheMainWindowsReviewMenuReachesTheRemoteBySyncAndIsAssignedApprovedAndEditedInTheLog() throws Exception {
    File dir = Files.createTempDirectory("reviews").toFile(), home = GuiHarness.preparedHome(), work = new File(dir, "work");
    repositories(dir, "remote");
    File remote = new File(dir, "served/remote.git");
    git(dir, "clone", "-q", remote.getPath(), "work");
    git(work, "branch", "-q", "--track", "feature", "origin/feature");
    try (GuiHarness gui = new GuiHarness()) { // the review database, configured in the log window: Initialize, Users, Initialize a Remote
      gui.start(NorteRex.class, home, OPENS, "--log", work.getPath());
      gui.waitForWindow("work - Log", 90);
      Thread.sleep(2000);
      gui.click(560, 12);
      gui.click(590, 191);         // Review > Configure
      gui.click(372, 85);          // Initialize
      Thread.sleep(2000);
      gui.click(779, 568);         // the users: OK
      gui.click(560, 12);
      gui.click(590, 191);
      gui.click(78, 106);          // Initialize a Remote
      gui.click(399, 171);
      gui.click(435, 391);         // Remote
      gui.click(425, 422);         // origin
      gui.click(731, 446);
      waitUntil(() -> !git(remote, "for-each-ref", "refs/meta/norterex/reviews").isEmpty());
    }
    for (File file : new File(home, ".norterex/7").listFiles((folder, name) -> name.startsWith("port"))) {
      file.delete();
    }
    String initialized = git(remote, "rev-parse", "refs/meta/norterex/reviews");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, OPENS, "--open", work.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Thread.sleep(3000);
      gui.focus(MAIN_WINDOW);
      gui.click(47, 77);           // the repository
      Thread.sleep(1000);
      gui.click(74, 384);          // its branch feature
      gui.click(560, 12);
      gui.click(626, 37);          // Review > Create Pull Request
      gui.waitForWindow("Create Pull Request", 20);
      gui.click(496, 290);         // Message (to main)
      gui.xdotool("type", "Review the feature");
      gui.click(610, 483);         // Create
      waitUntil(() -> git(work, "log", "--format=%s", "refs/meta/norterex/reviews").contains("Review the feature"));
      Thread.sleep(2000);
      gui.click(90, 430);          // the branch main, below the pull request's group
      gui.click(560, 12);
      gui.click(572, 63);          // Review > Sync
      waitUntil(() -> !initialized.equals(git(remote, "rev-parse", "refs/meta/norterex/reviews")));
      assertTrue(git(remote, "grep", "-l", "Review the feature", "refs/meta/norterex/reviews").contains(":ref/heads feature/"));
      gui.click(47, 77);           // the repository's log: the pull request assigned, with a comment
      gui.click(905, 39);
      gui.waitForWindow("work - Log", 60);
      Thread.sleep(3000);
      gui.click(11, 95);           // Pull Requests, expanded
      gui.click(80, 118);          // feature => main
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(128, 286);         // Assign
      gui.waitForWindow("Assign", 20);
      gui.click(593, 468);         // Comment
      gui.xdotool("type", "Please look");
      gui.click(522, 109);         // Assignees
      gui.xdotool("type", "t@example.com");
      gui.key("Return", 1000);
      waitUntil(() -> git(work, "log", "-1", "--format=%s", "refs/meta/norterex/reviews").endsWith(": Please look"));
      assertTrue(git(work, "grep", "-h", "assignees:", "refs/meta/norterex/reviews").contains("assignees: t@example.com"));
      gui.click(80, 118);          // approved, with a comment (Review)
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(130, 311);
      gui.waitForWindow("Review", 20);
      gui.click(593, 520);         // Comment
      gui.xdotool("type", "LGTM");
      gui.click(397, 101);         // Approve (+1)
      gui.key("Return", 1000);
      waitUntil(() -> git(work, "log", "-1", "--format=%s", "refs/meta/norterex/reviews").endsWith(": LGTM"));
      assertTrue(git(work, "grep", "-h", "kind:", "refs/meta/norterex/reviews").contains("kind: APPROVED"));
      gui.click(80, 118);          // its title edited (Edit)
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(120, 337);
      gui.waitForWindow("Edit Pull Request", 20);
      gui.click(600, 356);         // Title and Description
      gui.key("End", 300);
      gui.xdotool("type", " again");
      gui.click(707, 494);         // Edit
      waitUntil(() -> git(work, "log", "-1", "--format=%s", "refs/meta/norterex/reviews").endsWith("Review the feature again"));
      assertTrue(git(work, "log", "-1", "--format=%s", "refs/meta/norterex/reviews").endsWith("Review the feature again"));
    }
  }

  /** A GitHub Enterprise account added from the clone wizard, admin/one cloned into target, and the clone's log opened from the main window. */
  static GuiHarness gitHubEnterpriseLog(File home, List<String> port, File target) throws Exception {
    GuiHarness gui = addAccount(home, 289);
    gui.click(277, 295);           // Account
    gui.xdotool("type", "admin");
    gui.click(179, 597);           // Use a GitHub Enterprise instance
    gui.click(297, 635);
    gui.xdotool("type", "http://127.0.0.1:" + port.get(0));
    gui.click(578, 440);           // Generate API Token
    Thread.sleep(2000);
    gui.xdotool("type", "secret");
    gui.key("Return", 3000);
    cloneListed(gui, 274, target);
    gui.click(49, 77);             // the clone
    gui.click(905, 39);            // Log
    gui.waitForWindow("clone - Log", 60);
    Thread.sleep(3000);
    return gui;
  }

  @Test
  public void aGitHubEnterprisePullRequestIsCreatedFromTheLogAndMergedOnTheServer() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "GitHubEnterpriseStub", "0", repositories(dir, "admin/one").getPath(), "admin:secret");
    try (GuiHarness gui = gitHubEnterpriseLog(home, port, target)) {
      gui.click(11, 141);          // origin, expanded
      gui.click(64, 187);          // origin/feature
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(160, 405);         // Create Pull Request
      gui.waitForWindow("Create Pull Request", 20);
      Thread.sleep(1000);
      gui.click(490, 334);         // the target
      gui.click(480, 365);         // admin/main
      gui.click(590, 425);
      gui.xdotool("type", "Add b");
      gui.click(707, 502);         // Create
      waitUntil(() -> port.contains("POST /api/v3/repos/admin/one/pulls") && port.lastIndexOf("GET /api/v3/repos/admin/one/pulls?per_page=100") > port.indexOf("POST /api/v3/repos/admin/one/pulls"));
      assertEquals(git(target, "rev-parse", "origin/feature"), git(new File(dir, "served/admin/one.git"), "rev-parse", "refs/pull/1/head"));
      Thread.sleep(2000);
      gui.click(11, 95);           // Pull Requests, expanded
      gui.click(80, 118);          // #1
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(170, 261);         // Merge Pull Request
      gui.waitForWindow("Merge Pull Request", 20);
      gui.click(422, 316);         // Merge on GitHub Server
      gui.click(657, 571);         // Merge
      waitUntil(() -> git(target, "log", "--format=%s", "origin/main").startsWith("Add b"));
      assertTrue(git(target, "log", "--format=%s", "origin/main").startsWith("Add b\n"));
      assertEquals(git(target, "rev-parse", "origin/feature"), git(target, "rev-parse", "origin/main^2"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void aCommentWithMarkdownIsAddedToACommitOfAGitHubEnterpriseLog() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "GitHubEnterpriseStub", "0", repositories(dir, "admin/one").getPath(), "admin:secret");
    try (GuiHarness gui = gitHubEnterpriseLog(home, port, target)) {
      gui.click(500, 102);         // the commit
      gui.click(560, 12);
      gui.click(606, 62);          // Review > Add Comment
      Thread.sleep(1500);
      gui.click(431, 230);         // Repository
      gui.click(422, 261);         // one
      gui.click(478, 350);         // Text, below its markdown help
      gui.xdotool("type", "Looks **good**");
      gui.click(726, 596);         // Add Comment
      String sha = git(target, "rev-parse", "main");
      waitUntil(() -> port.contains("POST /api/v3/repos/admin/one/commits/" + sha + "/comments"));
      java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port.get(0)
          + "/api/v3/repos/admin/one/commits/" + sha + "/comments").openConnection();
      request.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:secret".getBytes()));
      assertTrue(new String(request.getInputStream().readAllBytes()).contains("\"body\":\"Looks **good**\""));
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void aPullRequestMadeOnTheServerIsShownByRefreshAndMergedIntoALocalBranchOfItsOwn() throws Exception {
    File dir = Files.createTempDirectory("ghe").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = server(port, "GitHubEnterpriseStub", "0", repositories(dir, "admin/one").getPath(), "admin:secret");
    try (GuiHarness gui = gitHubEnterpriseLog(home, port, target)) {
      java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port.get(0)
          + "/api/v3/repos/admin/one/pulls").openConnection();
      request.setRequestMethod("POST");
      request.setDoOutput(true);
      request.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:secret".getBytes()));
      request.getOutputStream().write("{\"title\":\"Add b\",\"head\":\"admin:feature\",\"base\":\"main\"}".getBytes());
      assertEquals(201, request.getResponseCode());
      gui.key("shift+F5", 1000);   // Review > Sync: the pull requests again
      waitUntil(() -> port.lastIndexOf("GET /api/v3/repos/admin/one/pulls?per_page=100") > port.indexOf("POST /api/v3/repos/admin/one/pulls"));
      Thread.sleep(2000);
      gui.click(11, 95);           // Pull Requests, expanded
      gui.click(80, 118);          // #1
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(170, 261);         // Merge Pull Request
      gui.waitForWindow("Merge Pull Request", 20);
      gui.click(657, 571);         // Merge (to Local Repository)
      waitUntil(() -> git(target, "rev-parse", "--abbrev-ref", "HEAD").equals("pulls/1"));
      assertEquals(git(target, "rev-parse", "origin/feature"), git(target, "rev-parse", "pulls/1^2"));
      assertEquals("Pull Request #1: Add b", git(target, "log", "-1", "--format=%s", "refs/pulls/main/1"));
    }
    finally {
      server.destroyForcibly();
    }
  }
}
