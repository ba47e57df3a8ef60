/*
 * Runs the program against a Bitbucket stub reached through a TLS proxy that
 * HostingProvidersTest.proxy sets up. The proxy maps bitbucket.org to the stub's local port, and
 * its certificate is given to git. start launches the program with the proxy's options. addAccount
 * and cloneListed then script the clone wizard by screen coordinates. Results are checked with git
 * and with direct HTTP calls to the stub's API through request. Every test destroys the stub and
 * the proxy child in finally, because the proxy is started per test and is not tied to the
 * GuiHarness.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Bitbucket (bitbucket.org, whose address the code fixes), against stubs/BitbucketStub.java reached through
 * stubs/TlsProxy.java: an account added from the clone wizard, its repositories listed, one cloned; the clone's
 * pull requests in its log, one created there.
 */
public class BitbucketTest {
  /**
   * The main window's title prefix, which waitForWindow matches while the program starts.
   */
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /**
   * The program on a prepared home, through the proxy to the stand-in of bitbucket.org; git, which the program
   * hands the proxy, trusts the proxy's certificate as the JVM does.
   */
  private static GuiHarness start(File dir, File home, List<String> port) throws Exception {
    GuiHarness gui = new GuiHarness();
    // Starts the proxy and returns the program options that point bitbucket.org at the stub's
    // port, read from the first entry of the shared list.
    List<String> options = HostingProvidersTest.proxy(dir, new ArrayList<>(), "bitbucket.org=" + port.get(0));
    // The program's git child processes inherit this environment, so HTTPS clones through the
    // proxy verify against the proxy's own PEM file in dir.
    gui.environment.put("GIT_SSL_CAINFO", new File(dir, "proxy.pem").getPath());
    gui.start(NorteRex.class, home, options);
    gui.waitForWindow(MAIN_WINDOW, 90);
    // The window being mapped does not mean it accepts clicks yet; this pause lets the first
    // scripted clicks land.
    Thread.sleep(2000);
    return gui;
  }

  /** Ends the proxy that start began (a child of this process). */
  private static void stopProxy() {
    // Only children whose command line names the proxy source are ended. A child whose command
    // line cannot be read yields "" and is left alone, which also spares the stub's process.
    ProcessHandle.current().children().filter(child -> child.info().commandLine().orElse("").contains("stubs/TlsProxy.java")).forEach(ProcessHandle::destroy);
  }

  /** Opens the clone wizard's Provider > Add Hosting Provider, Bitbucket, and adds the account with the password; its fingerprint is accepted. */
  private static void addAccount(GuiHarness gui, String password) throws Exception {
    HostingProvidersTest.chooseProvider(gui, 347); // Bitbucket
    gui.click(277, 295);           // Account
    gui.xdotool("type", "admin");
    gui.click(281, 330);           // Password
    gui.xdotool("type", password);
    // The fingerprint window appears only after the account is submitted, so the wait both times
    // the connection and proves that TLS reached the proxy.
    gui.click(700, 817);           // Add
    gui.waitForWindow("Server Fingerprint", 20);
    gui.click(449, 153);           // Accept the stand-in's certificate, as a first contact asks
  }

  /** Selects the listed repository at y and clones it into target. */
  private static void cloneListed(GuiHarness gui, int rowY, File target) throws Exception {
    // The repository list is filled asynchronously after the account is added, so the row click is
    // delayed.
    Thread.sleep(3000);
    gui.click(360, rowY);
    gui.click(543, 396);           // Select
    gui.click(692, 431);           // Next
    Thread.sleep(2000);
    gui.click(399, 171);           // Git, for the address without .git
    gui.click(692, 431);           // Next
    gui.click(160, 208);           // Path
    gui.xdotool("type", target.getPath());
    gui.click(779, 431);           // Finish
    // a.txt, which the served repositories contain, appearing in the target marks the clone as
    // finished.
    HostingProvidersTest.waitUntil(() -> new File(target, "a.txt").isFile());
  }

  @Test
  public void aBitbucketAccountListsItsRepositoriesAfterAWrongPasswordIsNamedAndOneIsCloned() throws Exception {
    File dir = Files.createTempDirectory("bitbucket").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    File log = new File(home, ".norterex/7/log.txt");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    // Three repositories are served. In the first test, team/gamma is the third row, at y 320; in
    // the second, it is served alone and sits at 274.
    Process server = HostingProvidersTest.server(port, "BitbucketStub", "0", HostingProvidersTest.repositories(dir, "admin/alpha", "admin/beta", "team/gamma").getPath(), "admin:secret");
    try (GuiHarness gui = start(dir, home, port)) {
      addAccount(gui, "wrong");
      // The wrong password has to reach the program's log as an Unauthorized message. The
      // assertion repeats the condition so that a wait that ran out still fails.
      HostingProvidersTest.waitUntil(() -> Files.readString(log.toPath()).contains("Could not connect to bitbucket: Unauthorized"));
      assertTrue(Files.readString(log.toPath()).contains("Could not connect to bitbucket: Unauthorized"));
      gui.key("Return", 1000);     // OK on the message that names it
      gui.click(281, 330);
      // ctrl+a selects the rejected password so that the typed one replaces it rather than being
      // appended.
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "secret");
      gui.click(700, 817);         // Add
      cloneListed(gui, 320, target); // team/gamma, the third of the list
      // The cloned remote carries the account name and no .git suffix, as picked on the Git choice
      // in cloneListed.
      assertEquals("https://admin@bitbucket.org/team/gamma", HostingProvidersTest.git(target, "remote", "get-url", "origin"));
      // The upload-pack request on the stub proves that the clone went through the proxy to the
      // stub rather than anywhere else.
      assertTrue(port.toString(), port.contains("GET /team/gamma/info/refs?service=git-upload-pack"));
    }
    finally {
      server.destroyForcibly();
      stopProxy();
    }
  }

  /** A request to the stand-in's API for team/gamma, as admin; its answer's text. */
  private static String request(List<String> port, String method, String path, String body) throws Exception {
    // All calls go to team/gamma under the API prefix, straight to the stub's port without the
    // proxy.
    java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port.get(0)
        + "/api/2.0/repositories/team/gamma/" + path).openConnection();
    request.setRequestMethod(method);
    request.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:secret".getBytes()));
    if (body != null) {
      request.setDoOutput(true);
      // A body switches the connection to output mode, which for HttpURLConnection sends it with
      // the method set above.
      request.getOutputStream().write(body.getBytes());
    }
    // Returns the status code, a space and the body, so callers check "201" with startsWith. For
    // codes of 400 and up, getInputStream throws, so errors surface as exceptions, not as text.
    return request.getResponseCode() + " " + new String(request.getInputStream().readAllBytes());
  }

  @Test
  public void theLogListsThePullRequestsOverPagesAndOneIsCreatedFromARemoteBranch() throws Exception {
    File dir = Files.createTempDirectory("bitbucket").toFile(), home = GuiHarness.preparedHome(), target = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = HostingProvidersTest.server(port, "BitbucketStub", "0", HostingProvidersTest.repositories(dir, "team/gamma").getPath(), "admin:secret");
    try (GuiHarness gui = start(dir, home, port)) {
      // The common JSON tail of both bodies: source feature, destination main, and the closing
      // brace of the outer object that the loop opens with the title.
      String branches = "\"source\":{\"branch\":{\"name\":\"feature\"}},\"destination\":{\"branch\":{\"name\":\"main\"}}}";
      for (String title : List.of("First", "Second")) {
        // Two pull requests exist before the account is added, so the one created in the GUI
        // becomes number 3.
        assertTrue(request(port, "POST", "pullrequests/", "{\"title\":\"" + title + "\"," + branches).startsWith("201"));
      }
      addAccount(gui, "secret");
      cloneListed(gui, 274, target);
      gui.click(49, 77);           // the clone
      gui.click(905, 39);          // Log
      gui.waitForWindow("clone - Log", 60);
      // The comments request for pull request 2, the last one created through the API, shows that
      // the log has listed them all before the branch tree is clicked.
      HostingProvidersTest.waitUntil(() -> port.contains("GET /api/2.0/repositories/team/gamma/pullrequests/2/comments?start=0"));
      Thread.sleep(2000);
      gui.click(11, 164);          // origin, below Pull Requests, expanded
      gui.click(64, 210);          // origin/feature
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(160, 428);         // Create Pull Request
      gui.waitForWindow("Create Pull Request", 20);
      Thread.sleep(1000);
      gui.click(506, 322);         // the target
      gui.click(477, 353);         // team/main
      gui.click(590, 400);         // Title and Description
      gui.xdotool("type", "Add b");
      gui.key("Return", 300);
      gui.xdotool("type", "More work on b");
      gui.click(707, 514);         // Create
      // The log asking for pull request 3's comments shows that it listed the newly created one.
      HostingProvidersTest.waitUntil(() -> port.contains("GET /api/2.0/repositories/team/gamma/pullrequests/3/comments?start=0"));
      // The listing needed a request starting at 2 to reach the third pull request, so the log
      // followed the stub's paging.
      assertTrue(port.toString(), port.contains("GET /api/2.0/repositories/team/gamma/pullrequests?start=2")); // the second page
      String third = request(port, "GET", "pullrequests?start=2", null);
      // The stub's own page at start=2 must hold the title and the description, typed on two lines
      // in the dialog.
      assertTrue(third, third.contains("\"title\":\"Add b\"") && third.contains("\"description\":\"More work on b\""));
      assertTrue(port.toString(), port.contains("GET /api/2.0/repositories/team/gamma/pullrequests/3/comments?start=0"));
    }
    finally {
      server.destroyForcibly();
      stopProxy();
    }
  }
}
