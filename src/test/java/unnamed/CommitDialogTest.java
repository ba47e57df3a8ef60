package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The main window's commit dialog, its file list's filter and its changes preview, driven as a
 * user drives them on a git repository whose a.txt is modified beside an untracked new1.txt.
 */
public class CommitDialogTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  private static String git(File repository, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A repository with a.txt committed as "first", then modified, and an untracked new1.txt. */
  private static File repository() throws Exception {
    File repository = Files.createTempDirectory("i95").toFile();
    git(repository, "init", "-q");
    git(repository, "config", "user.name", "t");
    git(repository, "config", "user.email", "t@example.com");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    git(repository, "add", "a.txt");
    git(repository, "commit", "-q", "-m", "first");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    Files.writeString(new File(repository, "new1.txt").toPath(), "n\n");
    return repository;
  }

  /** Starts on the repository with the setup done and selects the repository in the tree. */
  private static void openMainWindow(GuiHarness gui, File repository) throws Exception {
    openMainWindow(gui, GuiHarness.preparedHome(), repository);
  }

  private static void openMainWindow(GuiHarness gui, File home, File repository) throws Exception {
    gui.start(NorteRex.class, home, "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(5000);             // the repository is scanned
    gui.focus("NorteRex 7");
    gui.click(46, 77);              // the repository in the tree
    Thread.sleep(2500);
  }

  /** Polls the value until it equals expected, for up to 30 s, and gives its last value. */
  private static String await(String expected, Callable<String> value) throws Exception {
    String last = value.call();
    for (int i = 0; i < 60 && !expected.equals(last); i++) {
      Thread.sleep(500);
      last = value.call();
    }
    return last;
  }

  /** Opens the commit dialog on the whole repository by the tool bar's Commit. */
  private static void openCommit(GuiHarness gui) throws Exception {
    gui.click(157, 39);
    gui.waitForWindow("^Commit", 30);
    Thread.sleep(1500);
  }

  @Test
  public void commitTheModifiedFileBesideAnUntrackedOneOnlyWithAMessage() throws Exception {
    File repository = repository();
    File home = GuiHarness.preparedHome();
    File marked = new File(Files.createTempDirectory("marked").toFile(), "marked");
    // external tools as the preferences store them: one only for working tree files, one only for commits
    File tools = new File(home, ".norterex/7/tools.xml");
    Files.writeString(tools.toPath(), Files.readString(tools.toPath()).replace("<value name=\"tools\">", "<value name=\"tools\">"
        + tool(901, "Mark", "false", "echo worktree &gt;&gt; " + marked) + tool(903, "Commits", "true", "echo commit &gt;&gt; " + marked)));
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, home, repository);
      gui.xdotool("mousemove", "196", "145", "click", "3");   // a.txt's menu: Open, then Mark alone
      Thread.sleep(1000);
      gui.click(270, 187);          // the item below Open
      assertEquals("worktree", await("worktree", () -> marked.isFile() ? Files.readString(marked.toPath()).trim() : ""));
      openCommit(gui);
      gui.click(372, 498);          // Commit, with no message yet: refused
      Thread.sleep(1500);
      assertTrue(gui.shows("^Commit"));
      gui.click(300, 330);          // the message
      gui.xdotool("type", "second");
      gui.click(372, 498);          // Commit: a.txt is ticked, new1.txt is not
      assertEquals("second", await("second", () -> git(repository, "log", "-1", "--format=%s")));
      assertEquals("?? new1.txt", git(repository, "status", "--short"));
      assertEquals("a\nb", git(repository, "show", "HEAD:a.txt"));
    }
  }

  private static String tool(int id, String label, String revisionFilter, String script) {
    return "<item id=\"" + id + "\" type=\"Tool\"><value name=\"label\">" + label + "</value>"
        + "<value id=\"" + (id + 1) + "\" name=\"command\" type=\"ToolCommand\"><value name=\"executable\">/bin/sh</value>"
        + "<value name=\"arguments\">-c \"" + script + "\"</value></value><value name=\"filePattern\">*.txt</value>"
        + "<value name=\"enabled\">true</value><value name=\"revisionFilter\">" + revisionFilter + "</value></item>";
  }

  @Test
  public void amendOfStagedChangesBringsInTheLastMessageAndNeedsATickedFile() throws Exception {
    File repository = repository();
    git(repository, "add", "a.txt");
    assertTrue(new File(repository, "new1.txt").delete());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      openCommit(gui);              // Staged Changes: a.txt, ticked
      gui.click(45, 452);           // Amend last commit: its message comes in
      Thread.sleep(2000);
      gui.click(78, 136);           // untick a.txt: nothing is ticked, Commit is refused
      gui.click(372, 498);
      Thread.sleep(1500);
      assertTrue(gui.shows("^Commit"));
      gui.click(78, 136);           // tick a.txt again
      gui.click(372, 498);          // Commit
      assertEquals("a\nb", await("a\nb", () -> git(repository, "show", "HEAD:a.txt")));
      assertEquals("first", git(repository, "log", "--format=%s"));
    }
  }

  @Test
  public void theFilterListsOnlyTheFilesWhoseNameHoldsItsText() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "am.txt").toPath(), "x\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(250, 80);           // the Filter field above the files
      gui.xdotool("type", "m.t");   // only am.txt is listed
      Thread.sleep(1500);
      gui.click(196, 145);          // the first file listed
      gui.key("ctrl+a", 500);       // all files listed
      gui.click(260, 39);           // Stage in the tool bar
      String staged = "M a.txt\nA  am.txt\n?? new1.txt";  // git() trims the leading blank
      assertEquals(staged, await(staged, () -> git(repository, "status", "--short")));
    }
  }

  @Test
  public void nextChangeStepsThroughTheChangesOfTheFileThenToTheNextFile() throws Exception {
    File repository = Files.createTempDirectory("i95").toFile();
    git(repository, "init", "-q");
    StringBuilder lines = new StringBuilder();
    for (int i = 1; i <= 40; i++) {
      lines.append(i).append('\n');
    }
    for (String name : List.of("a.txt", "m.txt", "z.txt")) {
      Files.writeString(new File(repository, name).toPath(), lines);
    }
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", "first");
    for (String name : List.of("a.txt", "m.txt", "z.txt")) {   // two changes in each file
      Files.writeString(new File(repository, name).toPath(), lines.toString().replace("\n5\n", "\nfive\n").replace("\n30\n", "\nthirty\n"));
    }
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // a.txt
      Thread.sleep(2000);           // its diff loads
      for (int i = 0; i < 2; i++) {
        gui.click(419, 250);        // Next Change: a.txt's second change (its first is shown), then m.txt
      }
      gui.click(260, 39);           // Stage in the tool bar
      String staged = "M a.txt\nM  m.txt\n M z.txt";  // git() trims the leading blank
      assertEquals(staged, await(staged, () -> git(repository, "status", "--short")));
    }
  }

  @Test
  public void anEditOfTheWorkingTreeSideIsWrittenAndUndoTakesItBack() throws Exception {
    File repository = repository();
    File file = new File(repository, "a.txt");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // a.txt
      Thread.sleep(2000);           // its diff loads
      gui.click(700, 287);          // the working tree side, its first line
      gui.key("Home", 300);
      gui.xdotool("type", "XY");
      assertEquals("XYa\nb\n", await("XYa\nb\n", () -> Files.readString(file.toPath())));
      gui.click(244, 250);          // Undo, once a typed character
      gui.click(244, 250);
      assertEquals("a\nb\n", await("a\nb\n", () -> Files.readString(file.toPath())));
    }
  }

  @Test
  public void stageHunkAndDiscardHunkKeepTheFilesLastLineBreak() throws Exception {
    stageOneHunkAndDiscardTheOther("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n");
  }

  @Test
  public void stageHunkAndDiscardHunkAddNoLastLineBreakToAFileWithout() throws Exception {
    stageOneHunkAndDiscardTheOther("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
  }

  /** f.txt holds the lines, 'two' and 'nine' in its work tree: Stage Hunk on 'two', Discard Hunk on 'nine'. */
  private static void stageOneHunkAndDiscardTheOther(String lines) throws Exception {
    File repository = Files.createTempDirectory("i95").toFile();
    git(repository, "init", "-q");
    File file = new File(repository, "f.txt");
    Files.writeString(file.toPath(), lines);
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", "first");
    Files.writeString(file.toPath(), lines.replace("\n2\n", "\ntwo\n").replace("\n9\n", "\nnine\n"));
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // f.txt
      Thread.sleep(4000);           // its diff loads
      gui.click(650, 303);          // the working tree's 'two'
      gui.xdotool("click", "3");
      Thread.sleep(2000);
      gui.click(716, 320);          // Stage Hunk
      String staged = "1\t1\tf.txt";   // 'two' alone, the last line as it was
      assertEquals(staged, await(staged, () -> git(repository, "diff", "--cached", "--numstat")));
      gui.click(419, 250);          // Next Change: 'nine'
      gui.click(650, 354);
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(722, 421);          // Discard Hunk, asked as the file has staged changes
      gui.waitForWindow("^Revert Working Tree File", 20);
      gui.key("Return", 1000);      // Revert
      String expected = lines.replace("\n2\n", "\ntwo\n");
      assertEquals(expected, await(expected, () -> Files.readString(file.toPath())));
      assertEquals("M  f.txt", git(repository, "status", "--short"));   // the work tree as the index
    }
  }

  @Test
  public void stageHunkOfAnUntrackedFileAddsItsLines() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 168);          // new1.txt: nothing on the index side
      Thread.sleep(2000);           // its diff loads
      gui.click(650, 286);          // the working tree's 'n'
      gui.xdotool("click", "3");
      Thread.sleep(1000);
      gui.click(716, 303);          // Stage Hunk
      String staged = "M a.txt\nA  new1.txt";   // the index as the work tree, its last line break too
      assertEquals(staged, await(staged, () -> git(repository, "status", "--short")));
    }
  }

  @Test
  public void headVsIndexShowsTheIndexOnTheRightWhereAnEditIsWritten() throws Exception {
    File repository = repository();
    git(repository, "add", "a.txt");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\nc\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // a.txt
      Thread.sleep(2000);           // its diff loads
      gui.click(443, 12);           // Changes
      gui.click(484, 88);           // HEAD vs. Index: the right side is the index
      Thread.sleep(2000);
      gui.click(700, 287);          // the right side, its first line
      gui.key("Home", 300);
      gui.xdotool("type", "XY");
      assertEquals("XYa\nb", await("XYa\nb", () -> git(repository, "show", ":a.txt")));
      assertEquals("a\nb\nc\n", Files.readString(new File(repository, "a.txt").toPath()));
    }
  }

  /** A repository whose a.txt differs from HEAD only in white space and case, and whose m.txt has a new line. */
  private static File whitespaceAndCaseChanges() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb c\n");
    Files.writeString(new File(repository, "m.txt").toPath(), "m\n");
    git(repository, "add", "a.txt", "m.txt");
    git(repository, "commit", "-q", "-m", "second");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nB  c\n");   // only white space and case differ in line 2
    Files.writeString(new File(repository, "m.txt").toPath(), "m\nn\n");
    return repository;
  }

  /** Next Change, then Stage: with a.txt's change ignored, m.txt is stepped to and staged. */
  private static void nextChangeStagesTheNextFile(GuiHarness gui, File repository) throws Exception {
    gui.click(419, 250);          // Next Change: a.txt has none left, m.txt is next
    gui.click(260, 39);           // Stage in the tool bar
    String staged = "M a.txt\nM  m.txt\n?? new1.txt";  // git() trims the leading blank
    assertEquals(staged, await(staged, () -> git(repository, "status", "--short")));
  }

  @Test
  public void ignoringWhitespaceAndCaseLeavesNoChangeToStepTo() throws Exception {
    File repository = whitespaceAndCaseChanges();
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // a.txt
      Thread.sleep(2000);           // its diff loads
      gui.click(443, 12);           // Changes
      gui.click(494, 215);          // Ignore Whitespace
      gui.click(443, 12);
      gui.click(499, 240);          // Ignore Case Change
      nextChangeStagesTheNextFile(gui, repository);
    }
  }

  @Test
  public void theViewSettingsDialogSwitchesTheIgnoreOptions() throws Exception {
    File repository = whitespaceAndCaseChanges();
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // a.txt
      Thread.sleep(2000);           // its diff loads
      gui.click(443, 12);           // Changes
      gui.click(478, 265);          // View Settings
      gui.waitForWindow("^View Settings", 30);
      Thread.sleep(1500);           // the dialog is laid out
      gui.click(15, 13);            // Ignore Whitespace
      gui.click(15, 35);            // Ignore Case Change
      gui.click(81, 65);            // OK
      gui.click(196, 145);          // a.txt again: the file list takes the keyboard focus back (no window manager here)
      nextChangeStagesTheNextFile(gui, repository);
    }
  }
}
