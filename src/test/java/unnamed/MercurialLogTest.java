/*
 * Drives the program's log, blame and changes windows through GuiHarness against throwaway
 * Mercurial repositories, and checks the results through the clipboard, screen pixels or hg
 * itself. Each test builds its repository with hg, starts the program in one command-line mode
 * (--log, --open or --blame) and waits for a window by title. It then clicks fixed screen
 * coordinates, so the pauses after each start let the window fill before any click lands. Copied
 * text is read by a separate JVM that runs FileCommandsTest.Clipboard on the same X display the
 * harness picks. The @After pause keeps one test's display from colliding with the next test's.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The Mercurial log window's changes pane, the Blame window and the Mercurial page's
 * Changes menu, on a repository of two commits: a.txt and b.txt added, then a.txt changed.
 */
public class MercurialLogTest {
  /** Runs hg in the folder; fails on a non-zero exit; its output. */
  private static String hg(File dir, String... args) throws Exception {
    // Every command carries a user name on its own command line, so commits work without any hg
    // user config in the test environment.
    List<String> command = new ArrayList<>(List.of("hg", "--config", "ui.username=t"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    // Output is read to its end before waitFor, so a command that prints a lot cannot stall on a
    // full pipe; stderr is merged in, and trim drops the trailing newline, so a one-line template
    // result compares as bare text.
    String text = new String(process.getInputStream().readAllBytes()).trim();
    // The output is the assertion message, so a failing hg command reports what it printed.
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /**
   * Builds a fresh temporary repository in which revision 0 adds one-line a.txt and b.txt and
   * revision 1 makes a.txt two lines; the diffs, the file log and the blame header test depend on
   * that layout.
   */
  private static File repository() throws Exception {
    File repository = Files.createTempDirectory("hglog").toFile();
    hg(repository, "init");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
    // -A adds the untracked files; the second commit needs no -A because a.txt is already tracked.
    hg(repository, "commit", "-A", "-m", "first");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\na\n");
    hg(repository, "commit", "-m", "second");
    return repository;
  }

  /** Lets the last test's display and program end before the next test starts its own on the same number. */
  @After
  public void letTheDisplayEnd() throws Exception {
    Thread.sleep(2000);
  }

  /** The clipboard's text, read on the test's display by FileCommandsTest's reader. */
  private static String clipboard() throws Exception {
    // A new JVM on the test class path runs the reader; Surefire's property is preferred when
    // present, and java.class.path is the fallback.
    ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), FileCommandsTest.Clipboard.class.getName());
    // The display must match the harness's: gui.display if set, otherwise :90 plus gui.fork,
    // otherwise :90 plus the pid modulo 9, so for example pid 12345 gives :96.
    builder.environment().put("DISPLAY", System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9)))));
    Process process = builder.start();
    // Stdout is taken whole and untrimmed, so callers comparing exact text see any trailing
    // newline the clipboard holds.
    String text = new String(process.getInputStream().readAllBytes());
    process.waitFor();
    return text;
  }

  /** The changes pane's text, selected from its end and copied (Ctrl+Insert), once it holds the expected diff. */
  private static String changesPane(GuiHarness gui, String expected) throws Exception {
    String text = "";
    // Up to 20 attempts, because the pane fills some time after the file is clicked; if the
    // expected text never shows, the last copy is returned and the caller's assertEquals fails
    // showing it.
    for (int i = 0; i < 20 && !text.contains(expected); i++) {
      gui.click(300, 550);          // the changes pane, below the commits
      gui.key("shift+ctrl+Home", 300);
      gui.key("ctrl+Insert", 500);
      text = clipboard();
    }
    return text;
  }

  /** The blame window's line at the height, copied by its menu's Copy Selection. */
  private static String blameLine(GuiHarness gui, int y) throws Exception {
    gui.click(200, y);
    // The right-click on the line just selected opens its context menu, and the 700 ms pause lets
    // the menu appear before its entry is clicked.
    gui.xdotool("click", "3");
    Thread.sleep(700);
    // The entry's position follows the clicked row: for y = 231 the click lands at 348.
    gui.click(275, y + 117);        // Copy Selection, the menu's last entry
    // trim drops the line end the copy carries, so the bare line text is compared.
    return clipboard().trim();
  }

  @Test
  public void theChangesPaneShowsTheDiffOfTheFileSelectedInACommit() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      // --log with the repository folder opens the log of the whole repository, whose title starts
      // with "Log ".
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // second
      gui.click(1060, 185);         // a.txt in its files
      // The hunk header @@ -1 +1,2 @@ shows that the one-line a.txt became two lines, with the
      // added line shown as +a.
      assertEquals("Changes of a.txt\n\n@@ -1 +1,2 @@\n a\n+a\n", changesPane(gui, "+a"));
      gui.click(185, 155);          // first
      gui.click(1060, 208);         // b.txt, the second of its files
      // b.txt was new in the first commit, so its diff runs from nothing (-0,0) to one line.
      assertEquals("Changes of b.txt\n\n@@ -0,0 +1 @@\n+b\n", changesPane(gui, "+b"));
    }
  }

  @Test
  public void theLogOfAFileThatTheParentDidNotChangeListsItsCommit() throws Exception {
    File repository = repository();  // b.txt added in the first commit, the parent the second
    try (GuiHarness gui = new GuiHarness()) {
      // Giving a file path instead of the folder opens the log of that file alone, and the title
      // then names it.
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", new File(repository, "b.txt").getPath());
      gui.waitForWindow("^Log b.txt", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.focus("^Log b.txt");
      gui.click(185, 132);          // the first row
      gui.click(105, 12);           // Edit
      gui.click(161, 88);           // Copy ID
      // {node} prints revision 0's full hash with no newline, so the clipboard must hold exactly
      // that hash, the commit that added b.txt.
      assertEquals(hg(repository, "log", "-r", "0", "--template", "{node}"), clipboard());
    }
  }

  @Test
  public void preferencesFromTheEditMenuThenCtrlWCloseTheLogWindow() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      // The settings file lives under the prepared home, and the test polls it below for the saved
      // preference.
      File home = GuiHarness.preparedHome(), settings = new File(home, ".norterex/7/settings.xml");
      gui.start(NorteRex.class, home, "--log", repository().getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);
      gui.focus("^Log ");
      gui.click(105, 12);           // Edit
      gui.click(152, 165);          // Preferences, the last entry
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.click(26, 63);            // Commands: Show executed command in Output view, unchecked
      gui.click(1460, 948);         // OK
      String kept = "";
      // Polls up to 20 times at 500 ms, reading the file afresh each time, until the setting has
      // been written.
      for (int i = 0; i < 20 && !kept.contains("<value name=\"showExecutedCommands\">false</value>"); i++) {
        Thread.sleep(500);
        kept = Files.readString(settings.toPath());
      }
      // The file's contents are the assertion message, so a failure shows what was saved.
      assertTrue(kept, kept.contains("<value name=\"showExecutedCommands\">false</value>"));
      gui.focus("^Log ");
      gui.key("ctrl+w", 0);         // the Repository menu's Close
      // Waits up to about 10 seconds for the window to go; the assertion after the loop then
      // decides.
      for (int i = 0; i < 20 && gui.shows("^Log "); i++) {
        Thread.sleep(500);
      }
      assertFalse(gui.shows("^Log "));
    }
  }

  @Test
  public void closeAndCtrlWInEachOfTwoLogWindowsCloseThatWindow() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      // --open shows the main window, and both log windows are opened from it so that two exist at
      // once.
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository().getPath());
      String main = gui.waitForWindow("NorteRex 7", 90);
      Thread.sleep(5000);           // the repository is scanned
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository in the tree
      gui.key("ctrl+1", 1500);      // View > Show Unchanged Files
      gui.click(300, 178);          // a.txt
      gui.key("ctrl+l", 0);         // its log
      String file = gui.waitForWindow("^Log a.txt", 30);
      // The main window is raised again so that the next Ctrl+L goes to it and not to the a.txt
      // log just opened.
      gui.xdotool("windowraise", main);
      gui.focus("NorteRex 7");
      gui.click(46, 77);
      gui.key("ctrl+l", 0);         // the repository's log, opened last
      // The dot is escaped, so the pattern matches the repository log's title, "Log" followed by a
      // literal dot, and never the a.txt window.
      gui.waitForWindow("^Log \\.", 30);
      // The file log is raised so that its menu clicks land on it.
      gui.xdotool("windowraise", file);
      gui.focus("^Log a.txt");
      gui.click(40, 12);            // Repository
      gui.click(46, 63);            // Close
      for (int i = 0; i < 20 && gui.shows("^Log a.txt"); i++) {
        Thread.sleep(500);
      }
      assertFalse(gui.shows("^Log a.txt"));
      // Closing one log window must leave the other one open.
      assertTrue(gui.shows("^Log \\."));
      gui.focus("^Log \\.");
      gui.key("ctrl+w", 0);
      for (int i = 0; i < 20 && gui.shows("^Log \\."); i++) {
        Thread.sleep(500);
      }
      assertFalse(gui.shows("^Log \\."));
    }
  }

  @Test
  public void theBlameWindowsLinesFillItBelowTheCommitHeader() throws Exception {
    File repository = Files.createTempDirectory("hgblame").toFile();
    hg(repository, "init");
    StringBuilder lines = new StringBuilder();
    // Twelve lines, line1 to line12; only line8 changes in the second commit, so the blame credits
    // changed8 to that commit.
    for (int i = 1; i <= 12; i++) {
      lines.append("line").append(i).append('\n');
    }
    Files.writeString(new File(repository, "f.txt").toPath(), lines);
    hg(repository, "commit", "-A", "-m", "first");
    Files.writeString(new File(repository, "f.txt").toPath(), lines.toString().replace("line8\n", "changed8\n"));
    hg(repository, "commit", "-m", "second");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--blame", new File(repository, "f.txt").getPath() + ":1");
      gui.waitForWindow("^Blame for f.txt", 90);
      Thread.sleep(2000);
      assertEquals("changed8", blameLine(gui, 231));  // the eighth line, 23 pixels a line below the first at 70
      // line12 sits 70 + 11 × 23 = 323 pixels down; as the last row, it shows that the lines fill
      // the window below the header.
      assertEquals("line12", blameLine(gui, 323));
    }
  }

  /** The pixels of the blame window's row above its lines, which shows the selected line's commit (ImageMagick's import reads the screen). */
  private static int[] blameHeader() throws Exception {
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    // The ImageMagick geometry 1000x16+0+26 takes a strip 1000 pixels wide and 16 high, starting
    // 26 pixels from the top of the root window, and writes it as PNG to stdout.
    Process shot = new ProcessBuilder("import", "-window", "root", "-display", display, "-crop", "1000x16+0+26", "png:-").start();
    java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(shot.getInputStream());
    shot.waitFor();
    // getRGB returns the pixels row by row, 1000 × 16 = 16000 ints, so two headers compare
    // directly with Arrays.equals.
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  @Test
  public void blameFromTheMercurialPageShowsTheSelectedLinesCommitAboveTheLines() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository.getPath());
      gui.waitForWindow("NorteRex 7", 90);
      Thread.sleep(5000);           // the repository is scanned
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository in the tree
      gui.key("ctrl+1", 1500);      // View > Show Unchanged Files
      gui.click(300, 178);          // a.txt: its first line of the first commit, its second of the second
      gui.key("ctrl+shift+l", 0);   // Blame
      gui.waitForWindow("^Blame for a.txt", 30);
      Thread.sleep(2000);
      int[] title = blameHeader();  // no line is selected yet: the title alone
      gui.click(200, 70);           // the first line
      int[] first = blameHeader();
      gui.click(200, 93);           // the second line
      int[] second = blameHeader();
      // All three captures must differ pairwise: the bare title, the first line's commit and the
      // second line's commit.
      assertFalse(Arrays.equals(title, first) || Arrays.equals(title, second) || Arrays.equals(first, second));
      gui.click(200, 70);           // the first line again: its commit again
      // Selecting line one again must redraw exactly the first capture.
      assertArrayEquals(first, blameHeader());
    }
  }

  @Test
  public void nextAndPreviousChangeFromTheChangesMenuOfTheMercurialPage() throws Exception {
    File repository = repository();
    // Both files are modified after the commits, so both are listed as changes with a.txt first;
    // Next Change should move from a.txt to b.txt, and Previous Change should move back.
    Files.writeString(new File(repository, "a.txt").toPath(), "changed\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository.getPath());
      gui.waitForWindow("NorteRex 7", 90);
      Thread.sleep(5000);           // the repository is scanned
      gui.focus("NorteRex 7");
      gui.click(46, 77);            // the repository in the tree
      Thread.sleep(1500);
      gui.click(300, 178);          // a.txt, modified
      gui.click(443, 12);           // Changes
      gui.click(500, 88);           // Next Change
      gui.click(105, 12);           // Edit
      gui.click(150, 63);           // Copy Name: the file selected now
      assertEquals("b.txt", clipboard());
      gui.key("shift+F6", 1000);    // Previous Change
      gui.click(105, 12);
      gui.click(150, 63);
      assertEquals("a.txt", clipboard());
    }
  }
}
