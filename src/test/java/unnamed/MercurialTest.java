/*
 * Drives the program's main window, log window and dialogs through GuiHarness against cloned
 * Mercurial repositories, and checks each action's outcome with hg itself. Repositories come from
 * clone, which builds a local remote of two commits and clones it; tests then change files or
 * history with hg before the program starts. start launches the program's JVM itself, so that
 * user.home and hg's HOME both point at the test's home, and openMainWindow adds the common
 * opening steps and the repository selection. After the GUI clicks at fixed coordinates, awaitHg
 * polls hg until its output matches, because the program's commands finish some time after the
 * click.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The Mercurial page's jobs, on repositories cloned from a local remote; hg runs with the
 * test's home as HOME, so its user config lands there.
 */
public class MercurialTest {
  /**
   * Title pattern of the main window, used with waitForWindow, focus and shows.
   */
  private static final String MAIN_WINDOW = "NorteRex 7";

  /** Runs hg in the folder and gives its output; fails on a non-zero exit. */
  private static String hg(File dir, String... args) throws Exception {
    // Every command carries a user name on its own command line, so commits from the tests never
    // depend on a configured user.
    List<String> command = new ArrayList<>(List.of("hg", "--config", "ui.username=t"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    // The output doubles as the assertion message, so a failing command shows what hg printed.
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A remote with a.txt and b.txt in two commits, and its clone, which the program opens. */
  private static File clone(String name) throws Exception {
    // The remote and the clone share one temporary folder, so tests find the remote as the clone's
    // sibling named remote.
    File dir = Files.createTempDirectory(name).toFile(), remote = new File(dir, "remote");
    hg(dir, "init", "remote");
    Files.writeString(new File(remote, "a.txt").toPath(), "a\n");
    Files.writeString(new File(remote, "b.txt").toPath(), "b\n");
    hg(remote, "commit", "-A", "-m", "first");
    Files.writeString(new File(remote, "a.txt").toPath(), "a\na\n");
    hg(remote, "commit", "-m", "second");
    // Cloning records the remote as the clone's default path, which the pull and push tests rely
    // on.
    hg(dir, "clone", "-q", "remote", "repo");
    File repository = new File(dir, "repo");
    // The line is appended rather than overwritten, so the default path the clone wrote stays; the
    // user name lets commits the program runs in the clone have a user.
    Files.writeString(new File(repository, ".hg/hgrc").toPath(), "[ui]\nusername = t\n", java.nio.file.StandardOpenOption.APPEND);
    return repository;
  }

  /** Starts the program with the home as user.home and as hg's HOME. */
  private static void start(GuiHarness gui, File home, String... args) throws Exception {
    // A separate JVM rather than gui.start, so -Duser.home can point at the given home; the class
    // path comes from Surefire's property when it is set.
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
        "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), NorteRex.class.getName()));
    command.addAll(List.of(args));
    // The program's output, with stderr merged in, goes to the harness's output file.
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(gui.output);
    // the harness's display, picked as GuiHarness picks it
    builder.environment().put("DISPLAY", System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9)))));
    // HOME is set as well, so hg reads and writes its user hgrc in the test home, which the setup
    // wizard and strip tests depend on.
    builder.environment().put("HOME", home.getPath());
    // The process is stored in the harness so tests can later check whether the program is still
    // alive.
    gui.program = builder.start();
  }

  /** Starts on a prepared home, waits for the main window and selects the repository in the tree; gives the home. */
  private static File openMainWindow(GuiHarness gui, File repository) throws Exception {
    // The home is returned so a test can find files the program wrote there, such as its settings
    // file.
    File home = GuiHarness.preparedHome();
    start(gui, home, "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(5000);             // the repository is scanned
    gui.focus(MAIN_WINDOW);
    gui.click(46, 77);              // the repository in the tree
    Thread.sleep(1500);
    return home;
  }

  /** Lets the last test's display and program end before the next test starts its own on the same number. */
  @After
  public void letTheDisplayEnd() throws Exception {
    Thread.sleep(2000);
  }

  /** Waits until hg's output for the arguments is the expected text. */
  private static void awaitHg(String expected, File repository, String... args) throws Exception {
    // Up to 60 tries at 500 ms, about 30 seconds; each try runs hg again, and a failing hg command
    // ends the test at once through the helper's own assertion.
    for (int i = 0; i < 60 && !hg(repository, args).equals(expected); i++) {
      Thread.sleep(500);
    }
    // The final assertEquals reports expected against actual output once the wait has run out.
    assertEquals(expected, hg(repository, args));
  }

  @Test
  public void theSetupWizardWritesTheUserIntoTheMercurialUserConfig() throws Exception {
    // A bare temporary home, not a prepared one, so the program starts with its setup wizard.
    File home = Files.createTempDirectory("home").toFile();
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home);
      String wizard = gui.waitForWindow("Setup NorteRex", 90);
      // the wizard's buttons stand at the right: Next 220 and Finish 133 pixels from its right edge
      int right = Integer.parseInt(gui.xdotool("getwindowgeometry", "--shell", wizard).replaceAll("(?s).*WIDTH=(\\d+).*", "$1").trim());
      gui.click(14, 74);            // I accept the license agreement; the evaluation is chosen
      gui.key("Return", 2000);      // Next
      gui.click(327, 99);           // this build counts as outdated: Continue Anyway
      Thread.sleep(4000);           // the executables are searched
      gui.key("Return", 1500);      // SSH client
      gui.click(400, 90);           // User Name
      gui.xdotool("type", "Ann User");
      gui.click(400, 125);          // E-Mail
      gui.xdotool("type", "ann@example.com");
      for (int page = 0; page < 3; page++) {
        gui.click(right - 220, 510); // Next: hosting providers, existing repositories, crash footprints
      }
      gui.click(right - 133, 510);  // Finish
      gui.waitForWindow(MAIN_WINDOW, 90);
      File hgrc = new File(home, ".hgrc");
      // Polls up to 40 × 500 ms for the wizard to write .hgrc into the home, which HOME makes hg's
      // user config.
      for (int i = 0; i < 40 && !hgrc.isFile(); i++) {
        Thread.sleep(500);
      }
      // No command-failure window may have appeared along the way.
      assertFalse(gui.shows("^Command Failed"));
      // The typed name and e-mail are joined as name <e-mail> on hg's username line.
      assertTrue(Files.readString(hgrc.toPath()).contains("username = Ann User <ann@example.com>"));
    }
  }

  @Test
  public void anEmptyMessageKeepsOkDisabledAndTheNextCommitStartsWithoutTheLastMessage() throws Exception {
    File repository = clone("hgmessage");
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(300, 178);          // a.txt, modified
      gui.click(210, 39);           // Commit...
      gui.waitForWindow("^Commit", 30);
      gui.key("Return", 1500);      // OK is disabled while the message is empty
      assertTrue(gui.shows("^Commit"));
      // Revision 1 is still the working copy's parent, so the Return committed nothing.
      assertEquals("1", hg(repository, "log", "-r", ".", "--template", "{rev}"));
      gui.click(200, 440);          // the message
      gui.xdotool("type", "one");
      gui.click(490, 498);          // OK
      awaitHg("one", repository, "log", "-r", "tip", "--template", "{desc}");
      // A successful commit must leave no pending-message file in .hg; the second commit below
      // types into a message field that is expected to start empty, so that tip's description is
      // exactly two.
      assertFalse(new File(repository, ".hg/NORTEREX_PENDING_MESSAGE").exists());
      Thread.sleep(2000);
      gui.click(300, 178);          // b.txt, the one left
      gui.click(210, 39);           // Commit...
      gui.waitForWindow("^Commit", 30);
      gui.click(200, 440);          // the message, empty again
      gui.xdotool("type", "two");
      gui.click(490, 498);          // OK
      awaitHg("two", repository, "log", "-r", "tip", "--template", "{desc}");
    }
  }

  @Test
  public void discardRevertsTheSelectedFileAndRevertBacksOutTheChosenRevision() throws Exception {
    File repository = clone("hgdiscard");
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(300, 178);          // a.txt, modified
      gui.click(564, 39);           // Discard in the tool bar
      gui.waitForWindow("^Discard", 30);
      gui.key("Return", 1000);      // Discard, with a.txt checked
      // An empty status means a.txt is back to its committed content.
      awaitHg("", repository, "status");
      assertEquals("a\na\n", Files.readString(new File(repository, "a.txt").toPath()));
      gui.focus(MAIN_WINDOW);
      gui.click(322, 12);           // Branch
      gui.click(363, 63);           // Revert: the backout dialog
      gui.waitForWindow("^Revert", 30);
      Thread.sleep(1500);           // the revisions are listed
      gui.click(300, 254);          // the newest, "second", picked in the list
      gui.click(710, 454);          // OK
      // A backout commit's description starts with "Backed out changeset" and the short hash of
      // revision 1, so the expected text is built from hg's own output.
      awaitHg("Backed out changeset " + hg(repository, "log", "-r", "1", "--template", "{node|short}"), repository,
          "log", "-r", "tip", "--template", "{desc|firstline}");
      // Backing out the second commit restores a.txt to the first commit's single line.
      assertEquals("a\n", Files.readString(new File(repository, "a.txt").toPath()));
    }
  }

  @Test
  public void addBranchOffersTheChoiceAndCreatesABranch() throws Exception {
    File repository = clone("hgbranch");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(70, 338);           // Branches in the branches view
      gui.xdotool("click", "3");    // its menu
      Thread.sleep(700);
      gui.click(158, 380);          // Add Branch
      gui.waitForWindow("^Add Branch", 30);
      gui.xdotool("type", "feature");
      gui.click(540, 337);          // Create: Branch (heavy-weight) instead of the bookmark
      gui.click(566, 373);          // Add Branch
      // hg branch prints the working directory's branch, now feature, and no bookmark exists,
      // which shows that the heavy-weight choice was applied.
      awaitHg("feature", repository, "branch");
      assertEquals("", hg(repository, "bookmarks", "--template", "{bookmark}"));
    }
  }

  @Test
  public void addRenameAndRemoveFromTheToolBar() throws Exception {
    File repository = clone("hgfiles");
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "changed\n");
    Files.writeString(new File(repository, "new.txt").toPath(), "new\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(300, 224);          // new.txt, untracked
      gui.click(306, 39);           // Add
      // Only new.txt goes from untracked to added; the modified files stay as they were.
      awaitHg("M a.txt\nM b.txt\nA new.txt", repository, "status");
      gui.click(300, 178);          // a.txt
      gui.click(467, 39);           // Rename...: the path, with "a" selected
      Thread.sleep(1500);
      gui.xdotool("type", "c");
      gui.key("Return", 1000);      // OK
      // status -C prints the copy source indented under the added file, so c.txt is recorded as a
      // rename of a.txt, which is now removed.
      awaitHg("M b.txt\nA c.txt\n  a.txt\nA new.txt\nR a.txt", repository, "status", "-C");
      gui.click(300, 201);          // b.txt
      gui.click(384, 39);           // Remove: b.txt is checked, the local file is kept
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Remove
      awaitHg("A c.txt\nA new.txt\nR a.txt\nR b.txt", repository, "status");
      // The local b.txt stays on disk even though hg marks it removed.
      assertTrue(new File(repository, "b.txt").isFile());
      // the commit (Ctrl+K) of the removed a.txt, gone, and b.txt, kept, tracks neither again
      Thread.sleep(1500);           // the file list is read again
      gui.focus(MAIN_WINDOW);       // again, after the dialog: a click with shift needs it
      gui.click(300, 178);          // a.txt
      // Shift is held through the move and the click, so the selection extends from a.txt to
      // b.txt.
      gui.xdotool("keydown", "shift", "mousemove", "300", "201", "click", "1", "keyup", "shift"); // and b.txt
      gui.key("ctrl+k", 0);
      gui.waitForWindow("^Commit", 30);
      gui.click(200, 440);          // the message
      gui.xdotool("type", "removed");
      gui.click(490, 498);          // OK
      // Tip's changes are exactly the two removals, and the next line checks that only c.txt and
      // new.txt remain tracked.
      awaitHg("R a.txt\nR b.txt", repository, "status", "--change", "tip");
      assertEquals("c.txt\nnew.txt", hg(repository, "files"));
    }
  }

  /** Commits a new file in the repository by the hg command line. */
  private static void commit(File repository, String name) throws Exception {
    Files.writeString(new File(repository, name).toPath(), name + "\n");
    hg(repository, "commit", "-A", "-m", name);
  }

  @Test
  public void pullPushAndForcePushWithTheRemote() throws Exception {
    File repository = clone("hgremote"), remote = new File(repository.getParentFile(), "remote");
    // The remote gets a third commit before the program opens, so Fetch has something to pull.
    commit(remote, "third");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(50, 39);            // Fetch: the pull dialog, updating to the new head
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Pull
      awaitHg("third", repository, "log", "-r", ".", "--template", "{desc}");
      // A local commit made with hg outside the program, which the program then pushes.
      commit(repository, "fourth");
      gui.click(122, 39);           // Push: the current branch
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Push
      awaitHg("fourth", remote, "log", "-r", "tip", "--template", "{desc}");
      commit(remote, "fifth");
      // fifth and sixth both descend from fourth, so pushing sixth creates a second head on the
      // remote and needs the force option.
      commit(repository, "sixth");  // a second head for the remote
      gui.click(122, 39);           // Push
      Thread.sleep(1500);
      gui.click(280, 351);          // Force push
      gui.key("Return", 1000);      // Push
      awaitHg("sixth", remote, "log", "-r", "tip", "--template", "{desc}");
      // The template x prints one x per head with no separator, so the output's length is the head
      // count: xx gives 2.
      assertEquals("2", hg(remote, "log", "-r", "heads(all())", "--template", "x").length() + "");
    }
  }

  @Test
  public void unshelveFromTheShelvesAndShelveAgain() throws Exception {
    File repository = clone("hgshelve");
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    // sh0 exists before the program starts, and shelving leaves the working copy clean.
    hg(repository, "shelve", "--name", "sh0");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(20, 384);           // expands Shelves in the branches view
      gui.click(80, 407);           // sh0
      gui.xdotool("click", "3");    // its menu
      Thread.sleep(700);
      gui.click(170, 524);          // Apply Stash
      gui.waitForWindow("^Apply", 30);
      gui.click(263, 100);          // Apply, keeping the shelve
      // Applying the shelve brings the a.txt change back.
      awaitHg("M a.txt", repository, "status");
      gui.focus(MAIN_WINDOW);
      gui.click(300, 178);          // a.txt
      gui.click(266, 12);           // Local
      gui.click(327, 215);          // Save Stash
      Thread.sleep(1500);
      gui.xdotool("type", "sh1");
      gui.key("Return", 1000);      // Save
      awaitHg("", repository, "status");
      // hg lists shelves newest first, so sh1 comes before sh0.
      assertEquals("sh1\nsh0", hg(repository, "shelve", "--list", "--quiet"));
      // Drop Stash of sh1 deletes all its files, so hg can list the shelves still
      Thread.sleep(1500);           // the branches view loads again
      gui.focus(MAIN_WINDOW);       // again, after the dialog: the menu's keys need it
      gui.click(80, 407);           // sh1, the newest
      gui.xdotool("click", "3");    // its menu
      Thread.sleep(700);
      gui.key("Up", 500);           // Drop Stash, the menu's last entry
      gui.key("Return", 1500);
      gui.click(360, 87);           // Drop Stash, asked first
      // After sh1 is dropped, only sh0 is listed.
      awaitHg("sh0", repository, "shelve", "--list", "--quiet");
    }
  }

  @Test
  public void changeThePhaseAndAddATagInTheLogWindow() throws Exception {
    File repository = clone("hgtag");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // second
      gui.click(322, 12);           // Branch
      gui.click(372, 214);          // Change Phase...
      Thread.sleep(1500);
      gui.click(416, 412);          // Secret
      gui.click(662, 458);          // OK: asks first, as the commit is public
      Thread.sleep(1500);
      gui.click(392, 117);          // Change, though the commit is public
      // hg phase prints the revision and its phase, as in "1: secret".
      awaitHg("1: secret", repository, "phase", "-r", "1");
      gui.click(185, 155);          // first, the older commit
      gui.click(150, 39);           // Add Tag...
      Thread.sleep(1500);
      gui.xdotool("type", "v1");
      gui.key("Return", 1000);      // Add Tag
      // The output 0 shows that revision 0 now carries the new tag.
      awaitHg("0", repository, "log", "-r", "tag()", "--template", "{rev}");
    }
  }

  @Test
  public void updateThrowingAwayChangesThenCloseTheHeadInTheLogWindow() throws Exception {
    File repository = clone("hgclose");
    // a.txt is modified, so the update has to throw away the local changes.
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // second, the head
      gui.click(56, 39);            // Update
      Thread.sleep(1500);
      gui.click(437, 391);          // Throw away local changes
      gui.click(642, 437);          // Update
      awaitHg("", repository, "status");
      Thread.sleep(1500);           // the log is read again
      gui.click(185, 132);          // second
      gui.click(245, 39);           // Close...
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Close Branch
      // closed() yields the commit that closes the head; its first parent being 1 shows the close
      // was made on second.
      awaitHg("1", repository, "log", "-r", "closed()", "--template", "{p1rev}");
    }
  }

  @Test
  public void updateToABookmarkThrowingAwayChangesInTheLogWindow() throws Exception {
    File repository = clone("hgupbookmark");
    // The working copy sits on revision 0 with a modified b.txt and bm1 marks revision 1, so
    // updating there must discard the change.
    hg(repository, "update", "-q", "0");
    hg(repository, "bookmark", "-r", "1", "bm1");
    Files.writeString(new File(repository, "b.txt").toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // second, which bm1 marks
      gui.click(56, 39);            // Update: the dialog offers the bookmark
      Thread.sleep(1500);
      gui.click(493, 432);          // Throw away local changes, in its own row below the bookmark's
      gui.click(586, 478);          // OK
      awaitHg("", repository, "status");
      assertEquals("second", hg(repository, "log", "-r", ".", "--template", "{desc}"));
    }
  }

  @Test
  public void stripTheHeadInTheLogWindowAfterEnablingMq() throws Exception {
    File repository = clone("hgstrip");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // second, the head
      gui.click(322, 12);           // Branch
      gui.click(362, 239);          // Strip Commit
      gui.waitForWindow("^Strip", 30);
      gui.key("Return", 2000);      // Enable: mq, which brings hg strip, into the user's hgrc
      gui.click(400, 117);          // Strip
      // Only revision 0 remains after the strip.
      awaitHg("0", repository, "log", "--template", "{rev}");
      // The stripped commit's change to a.txt stays in the working copy as a modification.
      assertEquals("M a.txt", hg(repository, "status"));
    }
  }

  @Test
  public void theLogWindowListsAPulledSecondHead() throws Exception {
    File repository = clone("hgheads"), remote = new File(repository.getParentFile(), "remote");
    commit(remote, "third");
    commit(repository, "local");
    hg(repository, "pull", "-q");   // third: a second head, no ancestor of the working copy's parent
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // third, the newest
      gui.click(56, 39);            // Update
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Update
      awaitHg("third", repository, "log", "-r", ".", "--template", "{desc}");
    }
  }

  @Test
  public void deleteTwoBookmarksFromTheBranchesViewWhichLoadsAgainAfterEach() throws Exception {
    File repository = clone("hgbookmarks");
    // bm1 marks revision 0 and bm2 marks revision 1, and the view lists bm1 first.
    hg(repository, "bookmark", "-r", "0", "bm1");
    hg(repository, "bookmark", "-r", "1", "bm2");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      // Each round deletes the bookmark in the first row and expects what remains: bm2 after the
      // first round, nothing after the second.
      for (String left : new String[] {"bm2", ""}) {
        gui.click(80, 361);         // the first bookmark in the branches view: bm1, then bm2
        gui.xdotool("click", "3");  // its menu
        Thread.sleep(700);
        gui.key("Up", 500);         // Delete, the menu's last enabled entry (its rows shift as entries hide)
        gui.key("Return", 1000);
        gui.waitForWindow("^Delete", 30);
        gui.key("Return", 1000);    // OK: delete it here only
        awaitHg(left, repository, "bookmarks", "--template", "{bookmark}");
        Thread.sleep(2000);         // the branches view loads again
      }
    }
  }

  @Test
  public void moveTheActiveBookmarkInTheLogWindow() throws Exception {
    File repository = clone("hgmove");
    commit(repository, "third");
    hg(repository, "bookmark", "bm");   // active, on third
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 155);          // second (a root commit is not offered)
      gui.click(696, 39);           // Reset...: moves the active bookmark
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Move Bookmark
      // Both the bookmark and the working copy's parent must end on revision 1.
      awaitHg("1", repository, "log", "-r", "bm", "--template", "{rev}");
      assertEquals("1", hg(repository, "log", "-r", ".", "--template", "{rev}"));
    }
  }

  @Test
  public void switchToABranchThenMergeTheOtherFromTheBranchesView() throws Exception {
    File repository = clone("hgswitch");
    // feature branches off revision 0 and becomes revision 2, and the working copy returns to
    // default at revision 1 before the program starts.
    hg(repository, "update", "-q", "0");
    hg(repository, "branch", "-q", "feature");
    commit(repository, "feature");
    hg(repository, "update", "-q", "default");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      // the branches view lists default, then feature; the menu's first enabled entries are Switch and Merge...
      String[][] steps = {{"384", "1", "feature", ".", "{branch}"}, {"361", "2", "1 2", "parents()", "{rev} "}};
      gui.click(80, 384);
      gui.xdotool("click", "3");    // the menu's first showing holds an empty entry at its top
      Thread.sleep(700);
      // Escape discards that first menu, so the Down counts in the loop reach the same entries
      // every time.
      gui.key("Escape", 500);
      for (String[] step : steps) {
        gui.click(80, Integer.parseInt(step[0]));
        gui.xdotool("click", "3");  // its menu
        Thread.sleep(700);
        for (int i = 0; i < Integer.parseInt(step[1]); i++) {
          gui.key("Down", 300);
        }
        gui.key("Return", 1500);    // Switch, then Merge...: its dialog
        gui.key("Return", 1000);    // Switch, Merge
        // The merge template ends each parent with a space, and the helper's trim makes the output
        // compare as 1 2.
        awaitHg(step[2], repository, "log", "-r", step[3], "--template", step[4]);
        Thread.sleep(2000);         // the branches view loads again
      }
    }
  }

  @Test
  public void ignoreByPatternAndByNameIntoTheHgignore() throws Exception {
    File repository = clone("hgignore");
    Files.writeString(new File(repository, "x.log").toPath(), "x\n");
    Files.writeString(new File(repository, "y.tmp").toPath(), "y\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(300, 178);          // x.log, untracked
      gui.key("ctrl+i", 1500);      // Local, Ignore: the pattern *.log is offered
      gui.key("Return", 1000);      // Ignore
      // The newly written .hgignore is itself untracked, and x.log no longer shows.
      awaitHg("? .hgignore\n? y.tmp", repository, "status");
      Thread.sleep(1500);
      gui.click(300, 201);          // y.tmp, below .hgignore
      gui.key("ctrl+i", 1500);
      gui.click(216, 269);          // Ignore explicitly
      gui.click(658, 402);          // Ignore
      awaitHg("? .hgignore", repository, "status");
      // The file holds one glob line for the pattern and one rootglob line for the explicit name.
      assertEquals("glob:*.log\nrootglob:y.tmp\n", Files.readString(new File(repository, ".hgignore").toPath()));
      // Close (Ctrl+W) of the Mercurial window
      gui.key("ctrl+w", 0);
      // Waits up to about 10 seconds for the main window to close.
      for (int i = 0; i < 20 && gui.shows(MAIN_WINDOW); i++) {
        Thread.sleep(500);
      }
      assertFalse(gui.shows(MAIN_WINDOW));
    }
  }

  @Test
  public void copyNameFromTheEditMenuIntoTheCommitMessage() throws Exception {
    File repository = clone("hgcopy");
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(300, 178);          // a.txt, modified
      gui.click(105, 12);           // Edit
      gui.click(150, 63);           // Copy Name
      gui.click(210, 39);           // Commit...
      gui.waitForWindow("^Commit", 30);
      gui.click(200, 440);          // the message
      gui.key("ctrl+v", 500);
      gui.click(490, 498);          // OK
      // The pasted file name must be the commit's whole description.
      awaitHg("a.txt", repository, "log", "-r", "tip", "--template", "{desc}");
      // New Window (Ctrl+N) of the Mercurial window opens another, Exit (Alt+X) ends the program
      gui.waitForWindow(MAIN_WINDOW, 10);
      gui.key("ctrl+n", 0);
      gui.waitForWindow("^Welcome to", 30);
      // Up to three rounds of focus and Alt+X, each waiting up to 15 seconds, until the process
      // ends.
      for (int i = 0; i < 3 && gui.program.isAlive(); i++) {
        gui.focus(MAIN_WINDOW);     // the new window's welcome dialog cancelled first
        gui.key("alt+x", 0);
        gui.program.waitFor(15, java.util.concurrent.TimeUnit.SECONDS);
      }
      assertFalse(gui.program.isAlive());
    }
  }

  @Test
  public void preferencesFromTheEditMenuKeepAChangeOnOk() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      // The home that openMainWindow returns gives the settings file's path.
      File settings = new File(openMainWindow(gui, clone("hgprefs")), ".norterex/7/settings.xml");
      gui.click(105, 12);           // Edit
      gui.key("Up", 300);           // Preferences, the last entry
      gui.key("Return", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.click(26, 63);            // Commands: Show executed command in Output view, unchecked
      gui.click(1460, 948);         // OK
      String kept = "";
      // Polls up to 20 times at 500 ms, rereading the file, until the unchecked setting is saved.
      for (int i = 0; i < 20 && !kept.contains("<value name=\"showExecutedCommands\">false</value>"); i++) {
        Thread.sleep(500);
        kept = Files.readString(settings.toPath());
      }
      assertTrue(kept, kept.contains("<value name=\"showExecutedCommands\">false</value>"));
    }
  }

  @Test
  public void graftInTheLogWindowWhichListsTheNewCommitThenTagIt() throws Exception {
    File repository = clone("hggraft");
    // feat is committed on branch feature as revision 2, off revision 0; the working copy then
    // returns to default at revision 1.
    hg(repository, "update", "-q", "0");
    hg(repository, "branch", "-q", "feature");
    commit(repository, "feat");
    hg(repository, "update", "-q", "default");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // feat, on feature
      gui.click(443, 39);           // Cherry-Pick...
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Cherry-Pick
      // The graft becomes revision 3 on default with feat's description, and the working copy
      // moves to it.
      awaitHg("3 default feat", repository, "log", "-r", ".", "--template", "{rev} {branch} {desc}");
      Thread.sleep(3000);           // the log is read again: the new commit on top
      gui.click(185, 132);
      gui.click(150, 39);           // Add Tag...
      Thread.sleep(1500);
      gui.xdotool("type", "v1");
      gui.key("Return", 1000);      // Add Tag
      // v1 resolves to revision 3, the grafted commit.
      awaitHg("3", repository, "log", "-r", "v1", "--template", "{rev}");
    }
  }

  @Test
  public void pullOverHttpAsksForTheLoginOfTheRemote() throws Exception {
    File dir = Files.createTempDirectory("hghttp").toFile(), remote = new File(dir, "remote"), repository = new File(dir, "repo");
    hg(dir, "init", "remote");
    commit(remote, "first");
    // the remote behind basic authentication, served by Debian's Python, which holds Mercurial
    Process server = new ProcessBuilder("/usr/bin/python3", new File(MercurialTest.class.getResource("hgauth.py").toURI()).getPath(), remote.getPath()).start();
    try (GuiHarness gui = new GuiHarness()) {
      // The server's first output line is its port, read before anything contacts it.
      String url = "http://127.0.0.1:" + new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine() + "/";
      // The clone puts the login in the URL, so this command-line clone needs no prompt.
      hg(dir, "clone", "-q", url.replace("//", "//ann:secret@"), "repo");
      // The hgrc is overwritten so that the default path is the bare URL; the program's pull then
      // has to ask for the login.
      Files.writeString(new File(repository, ".hg/hgrc").toPath(), "[paths]\ndefault = " + url + "\n");
      // A commit the clone lacks, so the pull has something to fetch.
      commit(remote, "second");
      openMainWindow(gui, repository);
      gui.click(50, 39);            // Fetch: the pull dialog
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Pull: the remote asks for a login
      // Focus goes to the login window found by title, so the typed text lands in its fields.
      gui.xdotool("windowfocus", gui.waitForWindow("^Login", 30));
      gui.xdotool("type", "ann");
      gui.key("Tab", 300);
      gui.xdotool("type", "secret");
      gui.key("Return", 1000);      // Login
      awaitHg("second", repository, "log", "-r", "tip", "--template", "{desc}");
    }
    finally {
      // The server is stopped even when the test fails.
      server.destroy();
    }
  }
}
