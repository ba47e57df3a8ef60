package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SVN clone, fetch, push and externals, against a repository that svnserve serves on
 * 127.0.0.1 (Debian's subversion).
 */
public class SvnTest {
  /**
   * Title the harness waits for and refocuses, including after a dialog has taken the focus.
   */
  private static final String MAIN_WINDOW = "NorteRex 7";
  private static File root;
  private static Process server;
  private static int port;

  /** Runs the command in the folder and gives its output; fails on a non-zero exit. */
  static String run(File dir, String... command) throws Exception {
    // Merging stderr into stdout leaves a single stream, and reading it to the end drains
    // everything the child writes.
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    // readAllBytes returns only once the child closes its output, so the text is complete before
    // waitFor. trim drops the final newline, which is why expected texts in the tests have none at
    // the end.
    String text = new String(process.getInputStream().readAllBytes()).trim();
    // The command's own output becomes the failure message.
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** The folder's SVN repositories are served on a free port. */
  @BeforeClass
  public static void startServer() throws Exception {
    root = Files.createTempDirectory("svn").toFile();
    // Port 0 on the loopback address asks the system for a free port. The socket closes at the end
    // of the block so svnserve can bind the same number.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    server = new ProcessBuilder("svnserve", "-d", "--foreground", "--listen-host", "127.0.0.1", "--listen-port", String.valueOf(port), "-r", root.getPath())
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
  }

  @AfterClass
  public static void stopServer() {
    server.destroy();
  }

  /** A new repository with trunk (a.txt in r2, changed in r3), branches/b1 (r4) and tags/v1 (r5); its URL. */
  private static String repository(String name) throws Exception {
    // The relative name resolves against root, because run uses root as the working directory.
    run(root, "svnadmin", "create", name);
    Files.writeString(new File(root, name + "/conf/svnserve.conf").toPath(), "[general]\nanon-access = write\n");
    // work is the trunk working copy; commitToSvn and the externals test reach it again as
    // wc-name.
    String file = "file://" + root + "/" + name, work = "wc-" + name;
    // All three directories arrive in one commit, so r1 creates an empty trunk and the later
    // revisions are r2 to r5.
    run(root, "svn", "mkdir", "-q", "-m", "layout", file + "/trunk", file + "/branches", file + "/tags");
    run(root, "svn", "checkout", "-q", file + "/trunk", work);
    File wc = new File(root, work);
    Files.writeString(new File(wc, "a.txt").toPath(), "one\n");
    run(wc, "svn", "add", "-q", "a.txt");
    run(wc, "svn", "commit", "-q", "-m", "add a");
    Files.writeString(new File(wc, "a.txt").toPath(), "one\ntwo\n");
    run(wc, "svn", "commit", "-q", "-m", "edit a");
    // Each server-side copy of trunk's head, r3, is its own revision.
    run(root, "svn", "copy", "-q", "-m", "branch b1", file + "/trunk", file + "/branches/b1");
    run(root, "svn", "copy", "-q", "-m", "tag v1", file + "/trunk", file + "/tags/v1");
    return "svn://127.0.0.1:" + port + "/" + name;
  }

  /** Clones the URL by Repository > Clone into the target, from the given revision (null for all). */
  private static void cloneFrom(GuiHarness gui, String url, File target, String revision) throws Exception {
    gui.start(NorteRex.class, GuiHarness.preparedHome());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(2000);
    gui.focus(MAIN_WINDOW);
    gui.key("shift+ctrl+o", 2000);  // Repository > Clone
    gui.click(290, 236);          // Repository URL
    gui.xdotool("type", url);
    gui.click(692, 431);          // Next: the URL is checked by SVN, then the directory page with the SVN panel
    Thread.sleep(5000);
    // With null the option is left as it is. With "3", the first trunk revision fetched is r3.
    if (revision != null) {
      gui.click(96, 269);         // Clone from revision
      gui.click(570, 275);
      gui.xdotool("type", revision);
    }
    gui.click(160, 208);          // Path
    gui.xdotool("key", "ctrl+a");
    gui.xdotool("type", target.getPath());
    gui.click(779, 431);          // Finish
    // Polls at most 60 × 500 ms = 30 s for a.txt as the sign that the checkout finished. No
    // failure is raised here; the caller's read fails instead, and the extra 2 s leaves time for
    // the remaining refs.
    for (int i = 0; i < 60 && !new File(target, "a.txt").isFile(); i++) {
      Thread.sleep(500);
    }
    Thread.sleep(2000);
  }

  @Test
  public void cloneMapsTrunkBranchesAndTagsFromTheStartRevision() throws Exception {
    File target = new File(root, "clone.git");
    try (GuiHarness gui = new GuiHarness()) {
      cloneFrom(gui, repository("clone"), target, "3");
      assertEquals("one\ntwo\n", Files.readString(new File(target, "a.txt").toPath()));
      // for-each-ref sorts by ref name, so the order is alphabetical. Branches appear under their
      // own name and tags under tags/.
      assertEquals("b1\ntags/v1\ntrunk", run(target, "git", "for-each-ref", "--format=%(refname:short)", "refs/remotes"));
      // r3 is the first revision of trunk that is fetched
      assertEquals("edit a", run(target, "git", "log", "--format=%s", "master"));
    }
  }

  @Test
  public void cloneFromTheStartGivesTheRevisionThatCreatesTrunkEmptyGitsEmptyTree() throws Exception {
    File target = new File(root, "start.git");
    try (GuiHarness gui = new GuiHarness()) {
      cloneFrom(gui, repository("start"), target, null);
      // r1 makes trunk with nothing in it
      assertEquals("layout\n4b825dc642cb6eb9a060e54bf8d69288fbee4904", run(target, "git", "log", "-1", "--format=%s%n%T", "master~2"));
      // fsck prints nothing for a consistent object store, and run also requires exit 0.
      assertEquals("", run(target, "git", "fsck", "--no-dangling"));
    }
  }

  /** Commits a new file in the repository's trunk working copy; its revision is the next one. */
  private static void commitToSvn(String name, String file, String message) throws Exception {
    File wc = new File(root, "wc-" + name);
    // Brings the working copy to HEAD first, since server-side copies and earlier commits made
    // after the checkout are not in it.
    run(wc, "svn", "update", "-q");
    // The content is the file's own name plus a newline, which the pull test reads back.
    Files.writeString(new File(wc, file).toPath(), file + "\n");
    run(wc, "svn", "add", "-q", file);
    run(wc, "svn", "commit", "-q", "-m", message);
  }

  /** Waits until the command's output in the folder is the expected text, and checks it. */
  private static void awaitOutput(String expected, File dir, String... command) throws Exception {
    // Polls for up to 40 × 500 ms = 20 s. Every attempt goes through run, so the command must exit
    // 0 even before the expected state has been reached.
    for (int i = 0; i < 40 && !expected.equals(run(dir, command)); i++) {
      Thread.sleep(500);
    }
    // A last run makes a mismatch fail with both texts shown.
    assertEquals(expected, run(dir, command));
  }

  @Test
  public void pullFetchesANewSvnRevisionOntoItsBranchAndMaster() throws Exception {
    File target = new File(root, "fetch.git");
    try (GuiHarness gui = new GuiHarness()) {
      cloneFrom(gui, repository("fetch"), target, null);
      // r6 is committed after the clone, so only the fetch can bring b.txt.
      commitToSvn("fetch", "b.txt", "add b");
      gui.click(46, 77);            // the clone in the repository tree
      gui.key("ctrl+p", 2000);      // Remote > Fetch
      gui.key("Return", 1000);      // Pull: master tracks trunk
      // Newest first: r6 on top of r3, r2 and r1, so the fetch extends trunk's whole history.
      awaitOutput("add b\nedit a\nadd a\nlayout", target, "git", "log", "--format=%s", "trunk");
      // The pull moved master itself to r6.
      awaitOutput("add b", target, "git", "log", "-1", "--format=%s", "master");
      assertEquals("b.txt\n", Files.readString(new File(target, "b.txt").toPath()));
    }
  }

  @Test
  public void pushCommitsAGitCommitToItsSvnBranch() throws Exception {
    File target = new File(root, "push.git");
    String url = repository("push");
    try (GuiHarness gui = new GuiHarness()) {
      cloneFrom(gui, url, target, null);
      Files.writeString(new File(target, "a.txt").toPath(), "one\ntwo\nthree\n");
      // The identity is passed with -c so no git configuration is needed. The commit is made
      // outside the program.
      run(target, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-am", "three from git");
      gui.click(46, 77);            // the clone in the repository tree
      Thread.sleep(1500);
      gui.click(104, 384);          // the branch master, which tracks trunk
      gui.click(207, 12);           // Remote
      gui.click(240, 62);           // Push
      gui.waitForWindow("^Push", 30);
      gui.key("Return", 1000);      // Push
      // The log message of the served repository's HEAD shows that the push made a new revision.
      awaitOutput("three from git", root, "svn", "propget", "--revprop", "-r", "HEAD", "svn:log", url);
      assertEquals("one\ntwo\nthree", run(root, "svn", "cat", url + "/trunk/a.txt"));
      // Commit & Push: a commit made before and the new one reach trunk, master stays
      Files.writeString(new File(target, "b.txt").toPath(), "b\n");
      run(target, "git", "add", "b.txt");
      run(target, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "b from git");
      Files.writeString(new File(target, "a.txt").toPath(), "one\ntwo\nthree\nfour\n");
      gui.focus(MAIN_WINDOW);       // the push's dialog had it
      gui.click(46, 77);
      // Refreshes so the program sees the file changed outside it.
      gui.key("F5", 3000);
      gui.key("ctrl+k", 2000);      // Commit
      gui.waitForWindow("^Commit", 30);
      gui.xdotool("type", "four from git");
      gui.click(475, 498);          // Commit & Push
      awaitOutput("four from git", root, "svn", "propget", "--revprop", "-r", "HEAD", "svn:log", url);
      // The two latest revisions: the older git commit lands just below the new one.
      assertEquals(true, run(root, "svn", "log", "-l", "2", url).contains("b from git"));
      // Equal ids mean the push left master at the very commit trunk now points to.
      assertEquals(run(target, "git", "rev-parse", "trunk"), run(target, "git", "rev-parse", "master"));
    }
  }

  @Test
  public void anSvnExternalIsClonedAsASubmodule() throws Exception {
    File target = new File(root, "ext.git"), wc = new File(root, "wc-ext");
    // Both repositories sit under the same svnserve, so the external's URL is served too.
    String lib = repository("extlib"), url = repository("ext");
    run(wc, "svn", "update", "-q");
    // Sets svn:externals on trunk's root, so lib in ext follows extlib's trunk. The following
    // commit makes it ext's r6.
    run(wc, "svn", "propset", "-q", "svn:externals", "lib " + lib + "/trunk", ".");
    run(wc, "svn", "commit", "-q", "-m", "external lib");
    try (GuiHarness gui = new GuiHarness()) {
      cloneFrom(gui, url, target, null);
      gui.click(46, 77);            // the clone in the repository tree: lib stands as an uninitialized submodule
      gui.key("ctrl+p", 2000);      // Remote > Fetch
      gui.key("Return", 5000);      // Pull: the submodule's initialization asks how to clone it
      gui.click(452, 397);          // Next (its URL)
      gui.click(539, 397);          // Finish: cloned completely
      File a = new File(target, "lib/a.txt");
      // Polls for up to 20 s for the submodule's checkout.
      for (int i = 0; i < 40 && !a.isFile(); i++) {
        Thread.sleep(500);
      }
      assertEquals("one\ntwo\n", Files.readString(a.toPath()));
      // The submodule has its own history, and its tip is extlib's r3.
      assertEquals("edit a", run(new File(target, "lib"), "git", "log", "-1", "--format=%s"));
    }
  }
}
