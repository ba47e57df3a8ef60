/*
 * Drives the log window of a Bitbucket Server clone through GuiHarness against a stub process,
 * whose recorded request lines and port share the list port. The first test pushes a new commit to
 * a pull request's source branch and then syncs. It fetches the pull request again until the local
 * merge ref reflects the new head. The second opens Drop Local Data twice: once cancelled, leaving
 * refs/pulls/main/1 in place, and once confirmed, removing it. In both tests git is run directly
 * on the clone to check the refs, and the stub is destroyed in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.HostingProvidersTest.git;
import static unnamed.HostingProvidersTest.waitUntil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Pull requests of a Bitbucket Server log (the stand-in of stubs/), a class of its own to keep HostingProvidersTest's time. */
public class BitbucketServerPullRequestTest {
  @Test
  public void aPullRequestsBranchIsFetchedAgainAfterAPushToItsSource() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome(), clone = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    // served is kept because the later push targets PRJ/beta.git inside it, behind the stub.
    File served = HostingProvidersTest.repositories(dir, "PRJ/beta");
    Process server = HostingProvidersTest.server(port, "BitbucketServerStub", "0", served.getPath(), "admin:secret");
    try (GuiHarness gui = HostingProvidersTest.bitbucketServerLog(dir, home, port, true)) {
      // fetchPullRequest leaves clone with refs/pulls/main/1, whose parents are checked at the
      // end.
      HostingProvidersTest.fetchPullRequest(gui, port, clone);
      File source = new File(dir, "source");
      // The source repository is updated and pushed straight into the served bare repository with
      // git, so the program learns of the change only through a sync.
      git(source, "checkout", "-q", "feature");
      Files.writeString(new File(source, "c.txt").toPath(), "again\n");
      git(source, "add", "c.txt");
      git(source, "commit", "-q", "-m", "more feature work");
      git(source, "push", "-q", new File(served, "PRJ/beta.git").getPath(), "feature");
      // The index of the last pull-request listing seen so far is recorded before the sync. The
      // wait below then needs a strictly later listing, not one from startup.
      int lists = port.lastIndexOf("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests?start=0");
      gui.key("shift+F5", 1000);   // Review > Sync: the pull requests again
      waitUntil(() -> port.lastIndexOf("GET /rest/api/1.0/projects/PRJ/repos/beta/pull-requests?start=0") > lists);
      String head = git(source, "rev-parse", "feature");
      // Up to five fetch attempts are made. Each polls the ref 16 times 500 ms apart, about 8 s,
      // and stops as soon as the second parent of refs/pulls/main/1 equals the pushed feature
      // head.
      for (int i = 0; i < 5 && !git(clone, "rev-parse", "refs/pulls/main/1^2").equals(head); i++) {
        gui.click(98, 117);        // pulls/main/1, the fetched pull request
        gui.xdotool("click", "3");
        Thread.sleep(1000);
        gui.click(185, 260);       // Fetch Pull Request
        for (int j = 0; j < 16 && !git(clone, "rev-parse", "refs/pulls/main/1^2").equals(head); j++) {
          Thread.sleep(500);
        }
      }
      // The fetched ref is a merge: its second parent must be the new source head and its first
      // must stay at origin/main.
      assertEquals(head, git(clone, "rev-parse", "refs/pulls/main/1^2"));
      assertEquals(git(clone, "rev-parse", "origin/main"), git(clone, "rev-parse", "refs/pulls/main/1^1"));
    }
    finally {
      server.destroyForcibly();
    }
  }

  @Test
  public void dropLocalDataOfAMergedPullRequestDeletesItsRefAfterACancelKeptIt() throws Exception {
    File dir = Files.createTempDirectory("bbs").toFile(), home = GuiHarness.preparedHome(), clone = new File(dir, "clone");
    List<String> port = java.util.Collections.synchronizedList(new ArrayList<>());
    Process server = HostingProvidersTest.server(port, "BitbucketServerStub", "0", HostingProvidersTest.repositories(dir, "PRJ/beta").getPath(), "admin:secret");
    try (GuiHarness gui = HostingProvidersTest.bitbucketServerLog(dir, home, port, true)) {
      HostingProvidersTest.fetchPullRequest(gui, port, clone);
      Thread.sleep(3000);
      // x is the horizontal position of the button clicked in the question. Cancel at 458 comes
      // first, so the ref must survive; Drop at 400 comes second, so it must go.
      for (int x : new int[] {458, 400}) {   // Cancel, then Drop
        gui.click(98, 117);        // pulls/main/1
        gui.xdotool("click", "3");
        Thread.sleep(1000);
        gui.click(177, 286);       // Drop Local Data
        Thread.sleep(2000);        // the question
        gui.click(x, 100);
        // On the Cancel pass, the condition is true at once and no wait happens. On the Drop pass,
        // the test polls until for-each-ref lists nothing under refs/pulls.
        waitUntil(() -> x == 458 || git(clone, "for-each-ref", "refs/pulls").isEmpty());
        // Empty output after Drop and exactly the one ref name after Cancel; the format option
        // prints only the ref name, so no hash is involved.
        assertEquals(x == 400 ? "" : "refs/pulls/main/1", git(clone, "for-each-ref", "--format=%(refname)", "refs/pulls"));
      }
    }
    finally {
      server.destroyForcibly();
    }
  }
}
