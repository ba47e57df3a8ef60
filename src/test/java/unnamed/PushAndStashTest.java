/*
 * These GUI tests drive the application by clicks and key presses at fixed screen positions
 * through GuiHarness, then check the outcome with git on the clone and on the bare remote beside
 * it. Each test builds a fresh repository in a temp directory with BranchesTest's helpers and
 * shapes its history with git before opening any window, so the GUI starts from the prepared
 * state. The GUI works asynchronously, so every action that changes a repository is followed by
 * waitUntil polling git, and the assertion then reads the same value again. One private helper
 * samples screen pixels to tell whether a files pane lists a second row, and the other drives a
 * log window's popup to copy a commit id and tag with it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.BranchesTest.commit;
import static unnamed.BranchesTest.git;
import static unnamed.BranchesTest.openMainWindow;
import static unnamed.BranchesTest.repository;
import static unnamed.BranchesTest.waitUntil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * More jobs of branches, beside BranchesTest (which already takes long): the branch's Push To with
 * Force pushing, and a stash's files; Push from the main window, the delete of tracking
 * branches and the commit actions of two log windows.
 */
public class PushAndStashTest {
  @Test
  public void forcePushToAsksFirst() throws Exception {
    File repository = repository(Files.createTempDirectory("pushtoforce").toFile());
    // Dropping master's last commit and committing anew leaves local and origin master with
    // different tips, so git refuses a plain push and only Force-Push can succeed.
    git(repository, "reset", "-q", "--hard", "HEAD~1");
    commit(repository, "c", "diverged");   // master diverged from origin's
    // The remote is resolved relative to the clone's directory, as the bare repository next to it.
    File remote = new File(repository, "../remote.git");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 407);          // master in the branches pane
      gui.key("ctrl+shift+u", 2000); // Remote > Push To
      gui.waitForWindow("Push", 30);
      // The pauses let each dialog render before the next click, because the clicks target fixed
      // coordinates.
      Thread.sleep(1500);
      gui.click(356, 350);          // Force pushing: asked
      Thread.sleep(1500);
      gui.click(433, 102);          // Cancel: the box is unchecked again
      Thread.sleep(1000);
      // The box is toggled twice to check that Cancel really clears it, so the second click asks
      // again.
      gui.click(356, 350);          // Force pushing: asked again
      Thread.sleep(1500);
      gui.click(350, 102);          // Force-Push
      Thread.sleep(1000);
      gui.click(519, 386);          // Push
      waitUntil(() -> git(remote, "log", "-1", "--format=%s").equals("diverged"));
      // Equal master ids on both sides show that the remote's master was overwritten with the
      // diverged commit.
      assertEquals(git(repository, "rev-parse", "master"), git(remote, "rev-parse", "master"));
    }
  }

  /** Whether the log's files pane shows a second row: its text's dark pixels (ImageMagick's import reads the screen). */
  private static boolean secondFileListed() throws Exception {
    // The gui.display property wins; otherwise the display is ":" plus 90 plus gui.fork, or plus
    // the pid modulo 9, so pid 1234 gives 1234 % 9 = 1 and ":91".
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    // The capture crops a 140x14 band at offset 1030,268 of the root window and writes it as PNG
    // to standard output.
    Process shot = new ProcessBuilder("import", "-window", "root", "-display", display, "-crop", "140x14+1030+268", "png:-").start();
    BufferedImage image = ImageIO.read(shot.getInputStream());
    // The image is read from the process's output before waitFor, so the whole stream is consumed
    // first.
    shot.waitFor();
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        int rgb = image.getRGB(x, y);
        // A pixel counts as text when its three channels average below 110: grey (100,100,100)
        // matches, (200,200,200) does not. The first match returns true; a band of light pixels
        // returns false.
        if (((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 110) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void selectingAStashInTheLogListsItsFiles() throws Exception {
    File repository = repository(Files.createTempDirectory("stashfiles").toFile());
    Files.writeString(new File(repository, "a").toPath(), "changed\n");
    Files.writeString(new File(repository, "c").toPath(), "new\n");
    git(repository, "add", "c");
    // The stash holds the modified a and the staged new c, and it resets the working tree to HEAD,
    // so the log's commit shows b alone.
    git(repository, "stash", "-q");  // a modified, c added; HEAD's commit two changed b alone
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow(repository.getName() + " - Log", 90);
      Thread.sleep(4000);
      gui.focus(" - Log");
      assertTrue(!secondFileListed());  // two's b alone
      gui.click(60, 187);           // Stashes in the branches pane
      gui.key("shift+Right", 300);  // expanded
      gui.key("Down", 1000);        // the stash
      // Selecting the stash loads its files asynchronously, so the check polls before the final
      // assertion.
      waitUntil(PushAndStashTest::secondFileListed);
      assertTrue(secondFileListed());  // a and c
    }
  }

  @Test
  public void pushFromTheMainWindowThenDeleteTrackingBranches() throws Exception {
    File repository = repository(Files.createTempDirectory("mainpush").toFile());
    File remote = new File(repository, "../remote.git");
    // Setup: feature is pushed with upstream and then gets one local commit, master gets "three",
    // and side starts at master and is pushed, so master and feature are each one ahead of origin.
    git(repository, "push", "-q", "-u", "origin", "feature");
    git(repository, "checkout", "-q", "feature");
    commit(repository, "g", "feature-g");
    git(repository, "checkout", "-q", "master");
    commit(repository, "c", "three");
    git(repository, "branch", "side");
    git(repository, "push", "-q", "-u", "origin", "side");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 407);          // master in the branches pane: master 1> origin
      gui.key("ctrl+u", 2000);      // Remote > Push
      gui.key("Return", 1000);      // Push
      waitUntil(() -> git(remote, "log", "-1", "--format=%s", "master").equals("three"));
      assertEquals("three", git(remote, "log", "-1", "--format=%s", "master"));
      gui.focus("NorteRex 7");      // back to the main window, as a window manager would after the dialog
      gui.click(74, 384);           // feature 1> origin
      gui.click(207, 12);           // Remote
      gui.click(240, 62);           // Push
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Push
      waitUntil(() -> git(remote, "log", "-1", "--format=%s", "feature").equals("feature-g"));
      assertEquals("feature-g", git(remote, "log", "-1", "--format=%s", "feature"));
      gui.focus("NorteRex 7");
      gui.click(74, 384);           // feature, which tracks origin/feature
      gui.click(322, 12);           // Branch
      gui.click(341, 264);          // Delete
      Thread.sleep(1000);
      gui.click(420, 151);          // Delete: the local branch alone
      waitUntil(() -> !git(repository, "branch", "--list", "feature").contains("feature"));
      // origin/feature is still listed, which proves the delete removed the local branch alone.
      assertEquals("origin/feature\norigin/master\norigin/side", git(repository, "branch", "-r", "--format=%(refname:short)"));
      gui.focus("NorteRex 7");
      gui.click(74, 407);           // side, below master
      gui.click(322, 12);           // Branch
      gui.click(341, 264);          // Delete
      Thread.sleep(1000);
      // With the tracked branch also deleted on origin, the remote keeps only feature and master,
      // and the clone loses both side and origin/side.
      gui.click(25, 86);            // Delete tracked branch
      gui.click(310, 108);          // Delete from remote 'origin'
      gui.click(420, 151);          // Delete
      waitUntil(() -> !git(remote, "branch").contains("side"));
      assertEquals("feature\nmaster", git(remote, "branch", "--format=%(refname:short)"));
      assertEquals("master\norigin/feature\norigin/master", git(repository, "branch", "-a", "--format=%(refname:short)"));
    }
  }

  /** Right-clicks the row in the log window with the id, then picks Copy ID and Add Tag (tag, the copied id as message) from its popup. */
  private static void copyIdAndAddTag(GuiHarness gui, String window, int row, String tag) throws Exception {
    gui.xdotool("windowraise", window);
    // The window is raised and focused by the id that waitForWindow returned, so clicks reach this
    // log even when the other one covers it.
    gui.xdotool("windowfocus", window);
    Thread.sleep(1000);
    // The same row is selected and its popup is reopened for each entry, because picking an entry
    // closes the popup.
    for (int entry : new int[] {424, 145}) {    // Copy ID, then Add Tag..., below the row
      gui.click(400, row);
      gui.xdotool("mousemove", "400", String.valueOf(row), "click", "3");
      Thread.sleep(1500);
      gui.click(454, row + entry);
    }
    Thread.sleep(1500);
    gui.xdotool("type", tag);
    gui.click(593, 425);            // Message
    // Pasting puts the copied commit id into Message, so each tag's message names the commit it
    // was meant for.
    gui.key("ctrl+v", 500);
    gui.click(548, 495);            // Add Tag
  }

  @Test
  public void twoLogWindowsActOnTheirOwnCommits() throws Exception {
    File repository = repository(Files.createTempDirectory("twologs").toFile());
    commit(repository, "a", "three");   // a's log: three and one
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      // The anchored pattern keeps this from matching the later "a - repo - Log" window.
      String first = gui.waitForWindow("^repo - Log", 90);
      Thread.sleep(4000);
      gui.focus(" - Log");
      gui.click(1060, 252);         // a, in the files pane of three
      gui.xdotool("mousemove", "1060", "252", "click", "3");
      Thread.sleep(1500);
      gui.click(1122, 344);         // Log: a's log opens over the first
      String second = gui.waitForWindow("^a - repo - Log", 60);
      Thread.sleep(4000);
      copyIdAndAddTag(gui, second, 125, "second");  // one, while the first log has three selected
      // Waiting for the first tag keeps the two tag actions strictly in order.
      waitUntil(() -> !git(repository, "tag").isEmpty());
      copyIdAndAddTag(gui, first, 102, "first");    // three, while a's log has one selected
      waitUntil(() -> git(repository, "tag").contains("first"));
      // Each tag must point at its expected commit, three at HEAD and one at HEAD~2. Its message,
      // the pasted id, must resolve to that same commit, which shows that each window used its own
      // selection.
      for (String[] tag : new String[][] {{"first", "HEAD"}, {"second", "HEAD~2"}}) {
        String commit = git(repository, "rev-parse", tag[1]);
        assertEquals(commit, git(repository, "rev-parse", tag[0] + "^{commit}"));
        assertEquals(commit, git(repository, "rev-parse", git(repository, "tag", "-l", "--format=%(contents:subject)", tag[0])));
      }
    }
  }
}
