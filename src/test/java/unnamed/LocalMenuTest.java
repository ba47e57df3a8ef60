/*
 * GUI tests drive the main window's Local menu and its shortcuts against throwaway git
 * repositories, then check the result with git itself rather than through the window. Each test
 * builds a repository with repository(), adds the changes it needs, and opens the window with
 * open(). It then selects rows in the file list with selectRows() and presses keys or clicks fixed
 * screen coordinates. Because the application works asynchronously, results are polled with
 * await(), and each git query goes through git(), which fails the test on a nonzero exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The main window's Local menu on a git repository, each job run by its key or entry as a user
 * runs it, on files selected in the file list (its rows at y=145, 168, 191, ...).
 */
public class LocalMenuTest {
  /**
   * Prefix of the main window's title that open() waits for before anything is clicked.
   */
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /**
   * Runs git in the given directory and returns its combined stdout and stderr with surrounding
   * whitespace trimmed. This trimming is why expected status strings whose first line begins with
   * a blank column appear shortened, for example " M a.txt" becomes "M a.txt".
   */
  private static String git(File repository, String... args) throws Exception {
    // The committer identity is passed with -c so commits succeed without any global git
    // configuration. List.of is immutable, so the list is copied before the arguments are
    // appended.
    List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    // Merging stderr into stdout means git's error text becomes the assertion message at the
    // exit-code check below.
    Process process = new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start();
    // The output is read to the end before waitFor, so a chatty command cannot block on a full
    // pipe while the test waits for it.
    String text = new String(process.getInputStream().readAllBytes()).trim();
    // Any nonzero exit fails the test, so commands that are expected to fail must not be run
    // through this helper.
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A repository whose first commit holds a.txt, b.txt and c.txt, each three lines. */
  private static File repository() throws Exception {
    // Each call gets a fresh temporary directory, so tests share no repository state.
    File repository = Files.createTempDirectory("local").toFile();
    git(repository, "init", "-q");
    for (String name : List.of("a.txt", "b.txt", "c.txt")) {
      Files.writeString(new File(repository, name).toPath(), "1\n2\n3\n");
    }
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", "first");
    return repository;
  }

  /** Starts on the repository with a prepared home and selects the repository in the main window. */
  private static GuiHarness open(File repository) throws Exception {
    return open(repository, GuiHarness.preparedHome());
  }

  /**
   * Callers that must inspect the home directory afterwards, such as the trash test, pass their
   * own home.
   */
  private static GuiHarness open(File repository, File home) throws Exception {
    GuiHarness gui = new GuiHarness();
    gui.start(NorteRex.class, home, "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    // A fixed pause, since no window event signals that the scan has finished.
    Thread.sleep(6000);             // the repository is scanned
    gui.focus("NorteRex 7");
    // Selecting the repository node fills the file list that selectRows() clicks into.
    gui.click(46, 77);              // the repository in the tree
    Thread.sleep(1500);
    return gui;
  }

  /** Selects the file list's rows from first to last, by a click and a shift-click. */
  private static void selectRows(GuiHarness gui, int first, int last) throws Exception {
    // Row n sits at y = 145 + 23n, so row 0 is at 145 and row 2 at 191. The click selects the
    // first row alone.
    gui.click(200, 145 + 23 * first);
    if (last > first) {
      // Shift is held across the second click to extend the selection to the last row. When first
      // equals last, only the single click happens.
      gui.xdotool("keydown", "shift", "mousemove", "200", String.valueOf(145 + 23 * last), "click", "1", "keyup", "shift");
      Thread.sleep(700);
    }
  }

  /**
   * Polls the condition up to 60 times at 500 ms intervals, about 30 seconds, then asserts one
   * final evaluation. An exception from the condition, such as a failing git call, ends the test
   * at once.
   */
  private static void await(String what, Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 60 && !condition.call(); i++) {
      Thread.sleep(500);
    }
    assertTrue(what, condition.call());
  }

  @Test
  public void ignoreTwoUntrackedFilesByCtrlI() throws Exception {
    File repository = repository();
    // no pattern fits both, so the dialog ignores them by name
    Files.writeString(new File(repository, "n1.txt").toPath(), "n\n");
    Files.writeString(new File(repository, "n2.log").toPath(), "n\n");
    try (GuiHarness gui = open(repository)) {
      selectRows(gui, 0, 1);
      gui.key("ctrl+i", 1000);
      gui.waitForWindow("^Ignore", 20);
      gui.key("Return", 1000);      // Ignore
      File ignore = new File(repository, ".gitignore");
      // The wait ends only once the file exists and holds both lines, so a half-written .gitignore
      // is not read.
      await("ignored", () -> ignore.isFile() && Files.readAllLines(ignore.toPath()).size() == 2);
      // Sorting makes the check independent of the order in which the dialog writes the entries.
      assertEquals(List.of("/n1.txt", "/n2.log"), Files.readAllLines(ignore.toPath()).stream().sorted().toList());
      // Both new files are now ignored, so the only untracked entry left is .gitignore itself.
      assertEquals("?? .gitignore", git(repository, "status", "--short"));
    }
  }

  /** A directory line with a trailing blank hides the directory's files: z.txt is the first row. */
  @Test
  public void ignoreTheFirstRowWhileADirectoryIsIgnoredByALineWithATrailingBlank() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, ".gitignore").toPath(), "out/ \n");
    git(repository, "add", ".gitignore");
    git(repository, "commit", "-q", "-m", "ignore");
    new File(repository, "out").mkdir();
    Files.writeString(new File(repository, "out/x.log").toPath(), "x\n");
    Files.writeString(new File(repository, "z.txt").toPath(), "z\n");
    try (GuiHarness gui = open(repository)) {
      selectRows(gui, 0, 0);
      gui.key("ctrl+i", 1000);
      gui.waitForWindow("^Ignore", 20);
      gui.key("Return", 1000);      // Ignore by the pattern suggested, *.txt
      // The trimmed " M .gitignore" line with no "?? z.txt" shows that the pattern was appended
      // and now covers z.txt.
      await("ignored", () -> git(repository, "status", "--short").equals("M .gitignore"));
    }
  }

  @Test
  public void discardTwoModifiedFilesByCtrlZ() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\nchanged\n3\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "1\n2\n3\n4\n");
    try (GuiHarness gui = open(repository)) {
      selectRows(gui, 0, 1);
      gui.key("ctrl+z", 1000);
      gui.waitForWindow("^Discard", 20);
      gui.key("Return", 1000);      // Discard, both files checked
      // Empty status means both files are back at their committed content.
      await("discarded", () -> git(repository, "status", "--short").isEmpty());
      // b.txt gets its own check because its change only appended a line.
      assertEquals("1\n2\n3\n", Files.readString(new File(repository, "b.txt").toPath()));
    }
  }

  @Test
  public void discardStagedAddedRenamedAndModifiedFilesToHeadByCtrlZ() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "n1.txt").toPath(), "n\n");
    git(repository, "add", "n1.txt");
    git(repository, "mv", "a.txt", "z.txt");
    Files.writeString(new File(repository, "b.txt").toPath(), "1\nx\n3\n");
    git(repository, "add", "b.txt");
    Files.writeString(new File(repository, "b.txt").toPath(), "1\nx\n3\ny\n");
    try (GuiHarness gui = open(repository)) {
      // The staged rename shows as a.txt removed and z.txt added. b.txt is both staged and changed
      // again after staging.
      selectRows(gui, 0, 3);        // a.txt (removed), b.txt, n1.txt and z.txt (added)
      gui.key("ctrl+z", 1000);
      gui.waitForWindow("^Discard", 20);
      gui.click(300, 197);          // Revert to HEAD
      gui.key("Return", 1000);      // Discard, all four checked
      // Reverting to HEAD unstages the added files but keeps them on disk, so n1.txt and z.txt
      // become untracked. a.txt returns and b.txt loses both of its changes.
      await("reverted", () -> git(repository, "status", "--short").equals("?? n1.txt\n?? z.txt"));
      assertEquals("1\n2\n3\n", Files.readString(new File(repository, "b.txt").toPath()));
    }
  }

  @Test
  public void theIndexEditorStagesOneChangedLineOfTwo() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\nB\n3\nd\n");
    try (GuiHarness gui = open(repository)) {
      selectRows(gui, 0, 0);
      gui.key("ctrl+alt+t", 1000);
      gui.waitForWindow("a.txt - Index Editor", 20);
      Thread.sleep(1500);
      gui.focus("Index Editor");
      gui.click(700, 104);          // the working tree's changed line B
      gui.click(646, 39);           // Move Left: into the index
      gui.click(48, 39);            // Save
      // MM shows that a.txt has a staged change and a further unstaged one, the remaining d line.
      await("staged", () -> git(repository, "status", "--short").equals("MM a.txt"));
      // git() trims the trailing newline of the blob, so it is added back before comparing.
      assertEquals("1\nB\n3\n", git(repository, "show", ":a.txt") + "\n");
    }
  }

  @Test
  public void deleteTwoFilesByTheDeleteKeyAfterCancelAndEscapeKeptThemThenTrashTwo() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\nchanged\n3\n");
    for (String name : List.of("n.txt", "t1.txt", "t2.txt")) {
      Files.writeString(new File(repository, name).toPath(), "n\n");
    }
    // Held here so that the trash under this home can be checked after Move to Trash.
    File home = GuiHarness.preparedHome();
    try (GuiHarness gui = open(repository, home)) {
      selectRows(gui, 0, 1);        // a.txt and n.txt
      gui.key("Delete", 1000);
      gui.waitForWindow("^Delete", 20);
      gui.click(433, 100);          // Cancel: nothing is deleted, so they are asked for again
      gui.focus("NorteRex 7");      // back to the main window, where shift-clicks select again
      selectRows(gui, 0, 1);
      gui.key("Delete", 1000);
      gui.waitForWindow("^Delete", 20);
      gui.key("Escape", 1000);
      gui.focus("NorteRex 7");
      selectRows(gui, 0, 1);
      gui.key("Delete", 1000);
      gui.waitForWindow("^Delete", 20);
      gui.click(330, 100);          // Delete (not Move to Trash)
      await("deleted", () -> !new File(repository, "a.txt").exists() && !new File(repository, "n.txt").exists());
      // The unstaged deletion of a.txt reads " D a.txt" before trimming. n.txt was untracked, so
      // its deletion leaves no status line at all.
      assertEquals("D a.txt\n?? t1.txt\n?? t2.txt", git(repository, "status", "--short"));   // (trimmed)
      gui.focus("NorteRex 7");      // listed: a.txt (missing), t1.txt, t2.txt
      selectRows(gui, 1, 2);
      gui.key("Delete", 1000);
      gui.waitForWindow("^Delete", 20);
      gui.click(226, 100);          // Move to Trash
      // The trash is looked for under the harness home, not the user's real home.
      await("trashed", () -> new File(home, ".Trash/t1.txt").isFile() && new File(home, ".Trash/t2.txt").isFile());
      assertEquals("D a.txt", git(repository, "status", "--short"));
    }
  }

  @Test
  public void showSkippedFilesByCtrl6AndClearTheirSkipWorktreeFlag() throws Exception {
    File repository = repository();
    // git ls-files -v marks these entries with S until the flag is cleared.
    git(repository, "update-index", "--skip-worktree", "b.txt", "c.txt");
    try (GuiHarness gui = open(repository)) {
      gui.key("ctrl+6", 1500);      // Show Skipped Files: b.txt and c.txt are listed
      selectRows(gui, 0, 1);
      gui.click(266, 12);           // Local
      gui.click(340, 162);          // Toggle 'Skip Worktree', below Toggle 'Assume Unchanged'
      // H on every line means no entry keeps the skip-worktree flag.
      await("cleared", () -> git(repository, "ls-files", "-v").equals("H a.txt\nH b.txt\nH c.txt"));
    }
  }

  @Test
  public void resolveTwoConflictedFilesToTheirsByCtrlShiftV() throws Exception {
    File repository = repository();
    git(repository, "checkout", "-q", "-b", "other");
    // On the first pass, "other" is committed on branch other and master is checked out. On the
    // second pass, "mine" is committed on master, and the checkout of master leaves the branch
    // unchanged.
    for (String lines : List.of("1\nother\n3\n", "1\nmine\n3\n")) {
      Files.writeString(new File(repository, "a.txt").toPath(), lines);
      Files.writeString(new File(repository, "b.txt").toPath(), lines);
      git(repository, "commit", "-q", "-a", "-m", lines.trim());
      git(repository, "checkout", "-q", "master");
    }
    // Run directly instead of through git(), because a merge that stops on conflicts exits nonzero
    // and git() would fail the test.
    new ProcessBuilder("git", "merge", "other").directory(repository).start().waitFor();
    assertEquals("UU a.txt\nUU b.txt", git(repository, "status", "--short"));
    try (GuiHarness gui = open(repository)) {
      selectRows(gui, 0, 1);
      gui.key("ctrl+shift+v", 1000);
      gui.waitForWindow("^Resolve", 20);
      gui.click(21, 141);           // Set to other ("theirs")
      gui.click(207, 208);          // Resolve
      // Resolving to the other side stages it as a change against master's "mine" version, so both
      // files show as staged modifications.
      await("resolved", () -> git(repository, "status", "--short").equals("M  a.txt\nM  b.txt"));
      assertEquals("1\nother\n3\n", Files.readString(new File(repository, "b.txt").toPath()));
    }
  }

  @Test
  public void addAnUntrackedAndRemoveAMissingFileForGitByStage() throws Exception {
    File repository = repository();   // git has no Add or Remove of its own: Stage does both
    Files.delete(new File(repository, "c.txt").toPath());
    Files.writeString(new File(repository, "n.txt").toPath(), "n\n");
    try (GuiHarness gui = open(repository)) {
      // The missing c.txt and the untracked n.txt are the two rows listed.
      selectRows(gui, 0, 1);
      gui.key("ctrl+t", 1000);
      await("staged", () -> git(repository, "status", "--short").equals("D  c.txt\nA  n.txt"));
    }
  }

  @Test
  public void hideStagedFilesByCtrl4AndShowAssumeUnchangedFilesByCtrl5() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\n");
    git(repository, "add", "a.txt");
    Files.writeString(new File(repository, "b.txt").toPath(), "2\n");
    git(repository, "update-index", "--assume-unchanged", "c.txt");
    try (GuiHarness gui = open(repository)) {
      // With a.txt hidden, b.txt is row 0 and c.txt is row 1, which is why row 1 is selected next.
      gui.key("ctrl+4", 1500);      // the staged a.txt is hidden
      gui.key("ctrl+5", 1500);      // the assumed c.txt is listed, below b.txt
      selectRows(gui, 1, 1);
      gui.click(266, 12);           // Local
      gui.click(360, 137);          // Toggle 'Assume Unchanged': cleared on c.txt
      // Lowercase h in git ls-files -v marks assume-unchanged, so all uppercase H means the flag
      // was cleared on c.txt.
      await("cleared", () -> git(repository, "ls-files", "-v").equals("H a.txt\nH b.txt\nH c.txt"));
    }
  }

  @Test
  public void renameAFileByF2() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\n2\n3\n4\n");
    try (GuiHarness gui = open(repository)) {
      selectRows(gui, 0, 0);
      gui.key("F2", 1000);
      gui.waitForWindow("^Rename", 20);
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "z.txt");
      gui.key("Return", 1000);
      // R shows the staged rename, and the trailing M shows the fourth line still unstaged in
      // z.txt.
      await("renamed", () -> git(repository, "status", "--short").equals("RM a.txt -> z.txt"));
    }
  }

  @Test
  public void undoTheLastCommitByShiftF2() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\n");
    Files.writeString(new File(repository, "d.txt").toPath(), "d\n");
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", "second");
    try (GuiHarness gui = open(repository)) {
      gui.key("shift+F2", 1000);
      gui.waitForWindow("^Undo Last Commit", 20);
      gui.key("Return", 1000);      // Undo
      // Only "first" remains in the log, so exactly one commit was undone.
      await("undone", () -> git(repository, "log", "--format=%s").equals("first"));
      // The undone commit's changes stay staged: a.txt modified and d.txt added.
      assertEquals("M  a.txt\nA  d.txt", git(repository, "status", "--short"));
    }
  }

  @Test
  public void toggleAssumeUnchangedOnTwoModifiedFiles() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "2\n");
    try (GuiHarness gui = open(repository)) {
      selectRows(gui, 0, 1);
      gui.click(266, 12);           // Local
      gui.click(360, 137);          // Toggle 'Assume Unchanged'
      await("assumed", () -> git(repository, "ls-files", "-v").equals("h a.txt\nh b.txt\nH c.txt"));
    }
  }

  @Test
  public void editTheLastCommitMessageByCtrlShiftK() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\n");
    git(repository, "commit", "-q", "-a", "-m", "old message");
    try (GuiHarness gui = open(repository)) {
      gui.key("ctrl+shift+k", 1000);
      gui.waitForWindow("^Edit Commit Message", 20);
      gui.click(496, 330);          // the message
      gui.key("ctrl+End", 200);
      gui.key("ctrl+shift+Home", 200);
      gui.key("BackSpace", 500);
      gui.click(526, 400);          // OK, on an empty message: refused
      // The dialog must still be open after OK on an empty message.
      assertTrue(gui.shows("^Edit Commit Message"));
      gui.click(496, 330);
      gui.xdotool("type", "new message");
      gui.click(526, 400);          // OK
      await("edited", () -> git(repository, "log", "-1", "--format=%s").equals("new message"));
      // HEAD^ is still "first", so the message was replaced in place rather than added as a new
      // commit.
      assertEquals("first", git(repository, "log", "-1", "--format=%s", "HEAD^"));
    }
  }

  @Test
  public void selectCommittableFilesByCtrlShiftAThenStageThem() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\n");
    Files.writeString(new File(repository, "n.txt").toPath(), "n\n");
    try (GuiHarness gui = open(repository)) {
      gui.key("ctrl+1", 1500);      // Show Unchanged Files: b.txt and c.txt are listed too
      // Unchanged files are now listed, so row 1 is b.txt.
      selectRows(gui, 1, 1);        // b.txt
      gui.key("ctrl+shift+a", 1000);
      gui.key("ctrl+t", 1000);      // Stage the selection
      // b.txt has no changes, so selecting committable files swaps the selection for a.txt and
      // n.txt, the only ones that get staged.
      await("staged", () -> git(repository, "status", "--short").equals("M  a.txt\nA  n.txt"));
    }
  }

  @Test
  public void resetToTheFirstCommitByCtrlR() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "1\n");
    git(repository, "commit", "-q", "-a", "-m", "second");
    try (GuiHarness gui = open(repository)) {
      gui.key("ctrl+r", 1000);
      gui.waitForWindow("^Reset", 20);
      Thread.sleep(3000);           // the commits are listed
      gui.click(400, 206);          // first
      gui.click(735, 563);          // Reset, 'mixed'
      await("reset", () -> git(repository, "log", "--format=%s").equals("first"));
      // A mixed reset keeps the commit's change in the working tree but not in the index, giving "
      // M a.txt" before trimming.
      assertEquals("M a.txt", git(repository, "status", "--short"));   // (trimmed)
    }
  }

  @Test
  public void squashTwoOfThreeOutgoingCommitsByTheOutgoingListsMenu() throws Exception {
    File repository = repository();
    // A bare remote gives the repository an upstream, so the three commits made afterwards count
    // as outgoing.
    File remote = Files.createTempDirectory("remote").toFile();
    git(remote, "init", "-q", "--bare");
    git(repository, "remote", "add", "origin", remote.getPath());
    git(repository, "push", "-q", "-u", "origin", "master");
    for (String message : List.of("c2", "c3", "c4")) {
      // Each commit adds a file named after its own message.
      Files.writeString(new File(repository, message).toPath(), message);
      git(repository, "add", message);
      git(repository, "commit", "-q", "-m", message);
    }
    // The tree is recorded so that after squashing the content can be shown unchanged.
    String tree = git(repository, "rev-parse", "HEAD^{tree}");
    try (GuiHarness gui = open(repository)) {
      Thread.sleep(1500);           // the Outgoing list is filled
      gui.click(320, 452);          // the Outgoing list's c4
      // The Outgoing list's rows are 23 pixels apart, so y=475 is the row below c4, which is c3.
      gui.xdotool("keydown", "shift", "mousemove", "250", "475", "click", "1", "keyup", "shift");   // and c3
      Thread.sleep(700);
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(340, 518);          // Squash Commits...
      gui.waitForWindow("^Squash Commits", 20);
      gui.click(675, 473);          // OK, with the messages of both
      // The squashed commit's message holds both messages, and git log's %s joins the subject
      // paragraph's lines with a space, giving "c4 c3".
      await("squashed", () -> git(repository, "log", "--format=%s").equals("c4 c3\nc2\nfirst"));
      assertEquals(tree, git(repository, "rev-parse", "HEAD^{tree}"));
    }
  }

  @Test
  public void removeTwoFilesKeepingThenTwoDeletingTheLocalFilesByCtrlMinus() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "d.txt").toPath(), "d\n");
    git(repository, "add", "d.txt");
    git(repository, "commit", "-q", "-m", "second");
    try (GuiHarness gui = open(repository)) {
      gui.key("ctrl+1", 1500);      // Show Unchanged Files: all four are listed
      selectRows(gui, 0, 1);        // a.txt and b.txt
      gui.key("ctrl+minus", 1000);
      gui.waitForWindow("^Remove", 20);
      gui.click(386, 117);          // Remove, the local files kept
      // Removing while keeping the files stages their deletion and leaves the same files untracked
      // on disk.
      await("removed", () -> git(repository, "status", "--short").equals("D  a.txt\nD  b.txt\n?? a.txt\n?? b.txt"));
      gui.focus("NorteRex 7");
      // The list still shows a.txt and b.txt as rows 0 and 1, so c.txt and d.txt are rows 2 and 3.
      selectRows(gui, 2, 3);        // c.txt and d.txt
      gui.click(266, 12);           // Local
      gui.click(319, 289);          // Remove
      gui.waitForWindow("^Remove", 20);
      // With this option checked, Remove also deletes the files on disk, so no untracked c.txt or
      // d.txt remains.
      gui.click(73, 79);            // Delete local files
      gui.click(386, 117);          // Remove
      await("deleted", () -> git(repository, "status", "--short").equals("D  a.txt\nD  b.txt\nD  c.txt\nD  d.txt\n?? a.txt\n?? b.txt"));
      assertTrue(!new File(repository, "c.txt").exists() && !new File(repository, "d.txt").exists());
    }
  }
}
