/*
 * Both tests start a Bitbucket Server stub as a child process and open the program's log window
 * against it through HostingProvidersTest.bitbucketServerLog. They then reach the Add Comment
 * dialog from a commit's context menu, type a comment and submit it. The synchronized list port is
 * shared with the stub: its first entry is used as the port, and its later entries are matched
 * against request lines. Once the POST shows up there, each test reads the pull request's
 * activities back over the stub's REST API with Basic authentication to confirm that the text was
 * stored. The first test fetches the pull request into a clone before commenting. The second
 * comments on the open pull request's source commit and also checks that an empty submission sends
 * nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.HostingProvidersTest.waitUntil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Comments on a Bitbucket Server pull request (the stand-in of stubs/) from its log. */
public class BitbucketServerCommentTest {
  @Test
  public void aFetchedPullRequestIsShownInTheGraphAndCommentedFromItsCommitsMenu() throws Exception {
    // the log runs as the README starts the GUI, with the markdown parser's option (bitbucketServerLog)
    String readme = Files.readString(new File("README.md").toPath());
    // Fails before any process is started if the README's launch line no longer names this main
    // class and the add-opens option, so the test and the documented start stay in step.
    assertTrue(readme.contains("`java --add-opens java.base/java.lang=ALL-UNNAMED -cp \"$CP\" unnamed.NorteRex [--open DIR"));
    // dir holds the served repositories and clone, which fetchPullRequest fills; home is a fresh
    // program home, so no settings carry over from other tests.
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome(), clone = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    // The stub gets port 0, the served repositories under dir and the admin:secret account; the
    // same credentials are used again below for the check request.
    Process server = HostingProvidersTest.server(port, "BitbucketServerStub", "0", HostingProvidersTest.repositories(dir, "PRJ/beta").getPath(), "admin:secret");
    try (GuiHarness gui = HostingProvidersTest.bitbucketServerLog(dir, home, port, true)) {
      HostingProvidersTest.fetchPullRequest(gui, port, clone);
      // Every GUI step clicks fixed screen coordinates, so these pauses let the log redraw after
      // the fetch and after the check box before the next click lands.
      Thread.sleep(3000);
      gui.click(49, 118);          // the check box of pulls/main/1: its commit joins the graph, below the local merge's
      Thread.sleep(3000);
      // The right-click may not offer the entry until the graph has caught up. The loop therefore
      // retries up to five times and stops as soon as the dialog is shown; if every try fails, the
      // waitForWindow below ends the test.
      for (int i = 0; i < 5 && !gui.shows("Add Comment"); i++) {
        gui.click(400, 125);       // the pull request's commit
        gui.xdotool("click", "3");
        Thread.sleep(1000);
        gui.key("Up", 300);        // the menu's last entry: Add BitBucket Server Comment
        gui.key("Return", 2000);
      }
      gui.waitForWindow("Add Comment", 20);
      gui.click(478, 350);         // the text
      gui.xdotool("type", "Looks **good**");
      // Typing markdown re-renders the preview on each keystroke, so an internal error window
      // showing now would point at the renderer rather than the submit.
      assertFalse(gui.shows("^Internal Error"));  // the preview renders each keystroke
      gui.click(725, 596);         // Add Comment
      // The POST appearing among the recorded requests is the only sign that the dialog sent the
      // comment; the activities read afterwards confirm what the stub kept.
      waitUntil(() -> port.contains("POST /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/comments"));
      java.net.URLConnection request = new java.net.URL("http://127.0.0.1:" + port.get(0)
          + "/rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/activities").openConnection();
      // The Authorization header is built by hand because URLConnection adds none; the credentials
      // match the account the stub was started with.
      request.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:secret".getBytes()));
      String activities = new String(request.getInputStream().readAllBytes());
      // The whole response is the assertion message, so a failure shows what came back. The text
      // is expected exactly as typed, markdown unrendered.
      assertTrue(activities, activities.contains("\"text\":\"Looks **good**\""));
    }
    finally {
      // destroyForcibly runs in finally, so the stub's port and process are released even when a
      // GUI step or an assertion throws.
      server.destroyForcibly();
    }
  }

  /** An open pull request, not merged locally: its source commit (origin/feature) takes a comment; empty text is refused. */
  @Test
  public void theCommitOfAnOpenPullRequestTakesACommentFromItsMenu() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome();
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = HostingProvidersTest.server(port, "BitbucketServerStub", "0", HostingProvidersTest.repositories(dir, "PRJ/beta").getPath(), "admin:secret");
    try (GuiHarness gui = HostingProvidersTest.bitbucketServerLog(dir, home, port, true)) {
      // No fetch is done here. The diff request for pull request 1 shows that the log has loaded
      // the pull requests, so only then do the tree clicks target populated rows.
      waitUntil(() -> port.contains("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/diff?srcPath&withComments"));
      Thread.sleep(3000);
      gui.click(11, 95);           // Pull Requests, expanded
      gui.click(31, 187);          // the check box of origin: origin/feature joins the graph
      Thread.sleep(3000);
      for (int i = 0; i < 5 && !gui.shows("Add Comment"); i++) {
        gui.click(400, 102);       // origin/feature, the pull request's commit
        gui.xdotool("click", "3");
        Thread.sleep(1000);
        gui.key("Up", 300);        // the menu's last entry: Add BitBucket Server Comment
        gui.key("Return", 2000);
      }
      gui.waitForWindow("Add Comment", 20);
      // This click happens before any text is typed. The count check at the end proves that it
      // sent no request.
      gui.click(725, 596);         // Add Comment, with no text: refused
      gui.click(478, 350);         // the text
      gui.xdotool("type", "Open one");
      gui.click(725, 596);         // Add Comment
      waitUntil(() -> port.contains("POST /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/comments"));
      java.net.URLConnection request = new java.net.URL("http://127.0.0.1:" + port.get(0)
          + "/rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/activities").openConnection();
      request.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:secret".getBytes()));
      String activities = new String(request.getInputStream().readAllBytes());
      assertTrue(activities, activities.contains("\"text\":\"Open one\""));
      // Exactly one comment POST shows that the earlier empty submission was refused and that the
      // real one was not sent twice.
      assertEquals(1, port.stream().filter("POST /rest/api/1.0/projects/PRJ/repos/beta/pull-requests/1/comments"::equals).count());
    }
    finally {
      server.destroyForcibly();
    }
  }
}
