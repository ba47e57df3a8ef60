package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The git log window as a user works in it (--log DIR).
 */
public class GitLogTest {
  static String git(File dir, String... args) throws Exception {
    List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A repository with the commits "one", "two", "three", one file each. */
  static File repository() throws Exception {
    File dir = Files.createTempDirectory("logged").toFile();
    git(dir, "init", "-q");
    for (String name : List.of("one", "two", "three")) {
      Files.writeString(new File(dir, name + ".txt").toPath(), name + "\n");
      git(dir, "add", ".");
      git(dir, "commit", "-q", "-m", name);
    }
    return dir;
  }

  /** A repository whose commits change docs/a.txt and other.txt in turn: "docs one", "other one", "docs two", "other two". */
  private static File pathRepository() throws Exception {
    File dir = Files.createTempDirectory("paths").toFile();
    git(dir, "init", "-q");
    new File(dir, "docs").mkdir();
    for (String name : List.of("docs one", "other one", "docs two", "other two")) {
      Files.writeString(new File(dir, name.startsWith("docs") ? "docs/a.txt" : "other.txt").toPath(), name + "\n");
      git(dir, "add", ".");
      git(dir, "commit", "-q", "-m", name);
    }
    return dir;
  }

  /** Starts the program on a prepared home with the log of the given path (--log) and waits for its window. */
  static File openLog(GuiHarness gui, File path, String title) throws Exception {
    File home = GuiHarness.preparedHome();
    gui.start(NorteRex.class, home, "--log", path.getPath());
    gui.waitForWindow(title, 90);
    Thread.sleep(4000);
    gui.focus(title);
    return home;
  }

  /** Resets the branch to the commit in the log's second row by that row's popup, Reset... and Return ('mixed'). */
  private static void resetToSecondRow(GuiHarness gui) throws Exception {
    gui.xdotool("mousemove", "300", "125", "click", "3");
    Thread.sleep(1500);
    gui.click(375, 420);            // Reset...
    gui.waitForWindow("^Reset", 20);
    gui.key("Return", 3000);
  }

  @Test
  public void theCommitPopupDeletesTheRowsBranchAndResetsTheBranchToTheCommit() throws Exception {
    File repository = repository();
    String target = git(repository, "rev-parse", "HEAD~1");
    git(repository, "branch", "side", "HEAD~1");  // a row with a ref label: its popup threw a ClassCastException
    try (GuiHarness gui = new GuiHarness()) {
      File home = openLog(gui, repository, repository.getName() + " - Log");
      gui.click(300, 148);          // "one", a row without a branch
      gui.xdotool("mousemove", "300", "125", "click", "3");  // the second row, "two": its own popup
      Thread.sleep(1500);
      gui.click(370, 498);          // Delete 'side'...
      gui.waitForWindow("^Delete", 20);
      gui.click(326, 99);           // Delete Branch
      Thread.sleep(2000);
      assertEquals("* master", git(repository, "branch"));
      resetToSecondRow(gui);        // the second row, "two"
      assertEquals(target, git(repository, "rev-parse", "HEAD"));
      assertFalse(Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains("uncaught exception"));
    }
  }

  /** Whether the screen shows a coloured pixel in the area: a graph line's, not the white, grey or black of rows and dots. */
  private static boolean lineIn(java.awt.image.BufferedImage shot, int left, int right, int top, int bottom) {
    for (int x = left; x <= right; x++) {
      for (int y = top; y <= bottom; y++) {
        int rgb = shot.getRGB(x, y), red = rgb >> 16 & 255, green = rgb >> 8 & 255, blue = rgb & 255;
        if (Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) > 60) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void theGraphJoinsEachCommitToItsParent() throws Exception {
    File repository = Files.createTempDirectory("graph").toFile();
    git(repository, "init", "-q");
    for (String name : List.of("base", "a", "b")) {  // a on master, b on side: both children of base
      if (name.equals("b")) {
        git(repository, "checkout", "-q", "-b", "side", "HEAD~1");
      }
      Files.writeString(new File(repository, name + ".txt").toPath(), name + "\n");
      git(repository, "add", ".");
      git(repository, "commit", "-q", "-m", name);
    }
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
      Process shot = new ProcessBuilder("import", "-window", "root", "-display", display, "png:-").start();
      java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(shot.getInputStream().readAllBytes()));
      assertTrue("the first row's edge goes on into base, in the first lane", lineIn(image, 176, 184, 131, 136));
      assertTrue("the second row's edge leaves its commit, in the second lane, for base", lineIn(image, 192, 206, 131, 134));
    }
  }

  @Test
  public void aDirectoryLogListsTheCommitsThatChangedIt() throws Exception {
    File repository = pathRepository();
    String target = git(repository, "rev-parse", "HEAD~3");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, new File(repository, "docs"), "docs - " + repository.getName() + " - Log");
      resetToSecondRow(gui);        // "docs two", then "docs one"
      assertEquals(target, git(repository, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void aFileLogOfTheFilesPaneListsTheCommitsThatChangedTheFile() throws Exception {
    File repository = pathRepository();
    String target = git(repository, "rev-parse", "HEAD~2");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(1069, 252);         // other.txt, the file that HEAD changed
      gui.key("ctrl+l", 0);
      gui.waitForWindow("other.txt - " + repository.getName() + " - Log", 30);
      Thread.sleep(3000);
      gui.focus("other.txt - ");
      resetToSecondRow(gui);        // "other two", then "other one"
      assertEquals(target, git(repository, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void revealCommitSelectsTheCommitOfTheSelectedBranch() throws Exception {
    File repository = repository();
    git(repository, "branch", "side", "HEAD~2");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(64, 141);           // the branch "side", below master
      gui.click(105, 12);           // Edit
      gui.click(164, 37);           // Reveal Commit
      Thread.sleep(2000);
      gui.click(1069, 252);         // the revealed commit's file in the files pane
      gui.key("ctrl+l", 0);
      gui.waitForWindow("one.txt - " + repository.getName() + " - Log", 30);
    }
  }

  @Test
  public void maximizeViewAndRestoreGiveTheFilesPaneBack() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(300, 102);          // the commits pane, "three"
      gui.key("shift+F11", 1000);   // Maximize View
      gui.key("shift+F11", 1000);   // and restore
      gui.click(1069, 252);         // the commit's file in the files pane
      gui.key("ctrl+l", 0);
      gui.waitForWindow("three.txt - " + repository.getName() + " - Log", 30);
    }
  }

  @Test
  public void theFilterListsTheCommitsWhoseMessageMatches() throws Exception {
    File repository = pathRepository();
    String target = git(repository, "rev-parse", "HEAD~3");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.key("ctrl+f", 500);       // Filter Commits
      gui.xdotool("type", "docs");  // "docs two" and "docs one"
      Thread.sleep(3000);
      resetToSecondRow(gui);        // "docs one"
      assertEquals(target, git(repository, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void theFilterByAuthorAndByMessageListsTheMatchesBesideTwoStashes() throws Exception {
    File repository = Files.createTempDirectory("stashed").toFile();
    git(repository, "init", "-q");
    for (String name : List.of("one", "two", "three")) {  // "two" by ann; a stash on "one" and on "two"
      Files.writeString(new File(repository, name + ".txt").toPath(), name + "\n");
      git(repository, "add", ".");
      git(repository, "-c", "user.name=" + (name.equals("two") ? "ann" : "t"), "commit", "-q", "-m", name);
      if (!name.equals("three")) {
        Files.writeString(new File(repository, name + ".txt").toPath(), "changed\n");
        git(repository, "stash", "-q");
      }
    }
    String one = git(repository, "rev-parse", "HEAD~2"), two = git(repository, "rev-parse", "HEAD~1");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.key("ctrl+f", 500);
      gui.xdotool("type", "ann");   // the author of "two"
      Thread.sleep(3000);
      resetToFirstRow(gui);
      assertEquals(two, git(repository, "rev-parse", "HEAD"));
      gui.click(210, 72);           // the field again
      gui.key("ctrl+a", 200);
      gui.xdotool("type", "one");   // the message
      Thread.sleep(3000);
      resetToFirstRow(gui);
      assertEquals(one, git(repository, "rev-parse", "HEAD"));
      assertFalse(gui.shows("^Internal Error"));
    }
  }

  /** Selects the log's first row and resets the branch to it (Ctrl+R, Return: 'mixed'). */
  private static void resetToFirstRow(GuiHarness gui) throws Exception {
    gui.click(300, 102);
    gui.key("ctrl+r", 0);
    gui.waitForWindow("^Reset", 20);
    gui.key("Return", 3000);
  }

  @Test
  public void theFiltersSearchIconAddsFileContentAndPathsToTheFields() throws Exception {
    File repository = Files.createTempDirectory("searched").toFile();
    git(repository, "init", "-q");
    for (String[] commit : new String[][]{{"first", "feat.txt", "x"}, {"second", "notes.txt", "needle"}, {"third", "other.txt", "y"}}) {
      Files.writeString(new File(repository, commit[1]).toPath(), commit[2] + "\n");
      git(repository, "add", ".");
      git(repository, "commit", "-q", "-m", commit[0]);
    }
    String first = git(repository, "rev-parse", "HEAD~2"), second = git(repository, "rev-parse", "HEAD~1");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.key("ctrl+f", 500);
      gui.xdotool("type", "needle");  // in no message, author or id
      for (int y : new int[]{257, 232}) {  // the search icon's Search In: File Content, then File
        gui.click(184, 72);
        gui.click(270, y);
      }
      Thread.sleep(2000);
      resetToFirstRow(gui);         // "second", the one commit listed
      assertEquals(second, git(repository, "rev-parse", "HEAD"));
      gui.click(210, 72);           // the field again (Ctrl+F finds no active window after the dialog)
      gui.key("ctrl+a", 200);
      gui.xdotool("type", "feat.txt");
      Thread.sleep(3000);
      resetToFirstRow(gui);         // "first", whose file it is
      assertEquals(first, git(repository, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void theDetailsPaneShowsTheSelectedCommitWhoseShaLinkCopiesIt() throws Exception {
    File repository = repository();
    String target = git(repository, "rev-parse", "HEAD~2");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(300, 148);          // "one"
      Thread.sleep(3000);           // its details load (slower while other tests run beside)
      gui.click(1105, 89);          // the details' SHA link copies the commit's SHA: below "SHA" (or "by", plain text)
      gui.click(1160, 68);          // or beside it, where a narrow SHA fits (else blank)
      gui.key("ctrl+f", 500);
      gui.key("ctrl+v", 3000);      // and the filter lists the commit of that SHA alone
      for (int i = 0; i < 20 && !gui.shows("^Reset"); i++) {   // once the filter has listed it
        gui.click(300, 102);
        gui.key("ctrl+r", 1000);    // Reset...
      }
      gui.waitForWindow("^Reset", 20);
      gui.key("Return", 3000);
      assertEquals(target, git(repository, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void copyRelativePathCopiesThePathOfTheSelectedFile() throws Exception {
    File repository = pathRepository();
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(300, 125);          // "docs two"
      gui.click(1069, 252);         // its file, docs/a.txt
      gui.key("shift+ctrl+c", 500); // Copy Relative Path
      gui.click(300, 102);
      gui.key("F7", 0);             // a new branch, named by pasting
      gui.waitForWindow("^Check Out", 20);
      gui.key("ctrl+v", 500);
      gui.key("Return", 3000);
      assertTrue(git(repository, "branch").contains("docs/a.txt"));
    }
  }

  @Test
  public void saveAsSavesTheSelectedOneOfTheCommitsTwoFiles() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "one.txt").toPath(), "one\nfour\n");
    Files.writeString(new File(repository, "two.txt").toPath(), "two\nfour\n");
    git(repository, "commit", "-q", "-am", "four");
    File target = new File(repository.getParentFile(), repository.getName() + "-saved.txt");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(1069, 275);         // "four"'s second file, two.txt
      gui.key("ctrl+s", 0);         // Save As...
      gui.waitForWindow("^Save File As", 20);
      gui.key("ctrl+a", 300);
      gui.xdotool("type", target.getPath());
      gui.key("Return", 3000);      // Save After
      assertEquals("two\nfour\n", Files.readString(target.toPath()));
    }
  }

  /** Pastes the clipboard as the name of a new branch at the log's first row (F7). */
  private static void addBranchNamedByPasting(GuiHarness gui) throws Exception {
    gui.click(300, 102);
    gui.key("F7", 0);
    gui.waitForWindow("^Check Out", 20);
    gui.key("ctrl+v", 500);
    gui.key("Return", 3000);
  }

  /** Checks out at the log's row of the given height by Ctrl+G and OK (the dialog's first choice), then waits for HEAD's branch. */
  private static void checkOutAtRow(GuiHarness gui, File repository, int y, String branch) throws Exception {
    gui.focus(" - Log");
    gui.click(300, y);
    gui.key("ctrl+g", 0);
    gui.waitForWindow("^Check Out", 20);
    gui.key("Return", 1000);
    for (int i = 0; i < 20 && !git(repository, "branch", "--show-current").equals(branch); i++) {
      Thread.sleep(500);
    }
    assertEquals(branch, git(repository, "branch", "--show-current"));
  }

  @Test
  public void checkOutOffersTheBranchThatWasHeadWhenTheWindowOpenedOnceHeadMoved() throws Exception {
    File repository = repository();
    git(repository, "branch", "feature", "HEAD~1");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      checkOutAtRow(gui, repository, 125, "feature");  // "two"
      checkOutAtRow(gui, repository, 102, "master");   // "three": master, HEAD as the window opened
      git(repository, "checkout", "-q", "feature");
      gui.key("F5", 3000);          // Refresh
      checkOutAtRow(gui, repository, 102, "master");
    }
  }

  @Test
  public void checkOutRefusesAnEmptyNewBranchName() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(300, 102);          // "three", whose one branch is HEAD: "Create local branch" with an empty name
      gui.key("ctrl+g", 0);
      gui.waitForWindow("^Check Out", 20);
      gui.key("Return", 1000);      // OK is disabled: the dialog stays, with no failed command
      gui.xdotool("type", "fresh");
      gui.key("Return", 3000);
      assertEquals("fresh", git(repository, "branch", "--show-current"));
    }
  }

  @Test
  public void copyNameAndCopyMessageCopyTheSelectedFilesNameAndTheCommitsMessage() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(300, 125);          // "two"
      gui.click(1069, 252);         // its file, two.txt
      gui.click(105, 12);           // Edit
      gui.click(150, 163);          // Copy Name
      addBranchNamedByPasting(gui);
    }
    try (GuiHarness gui = new GuiHarness()) {  // anew: the new branch's check-out leaves the commits pane without the focus
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(300, 125);          // "two"
      gui.click(105, 12);           // Edit
      gui.click(150, 88);           // Copy Message
      addBranchNamedByPasting(gui);
    }
    assertEquals("two\ntwo.txt", git(repository, "branch", "--list", "--format=%(refname:short)", "two*"));
  }

  @Test
  public void theWindowMenusKeySelectsAViewThatIsShown() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(1069, 252);         // three.txt in the files pane
      gui.click(300, 102);          // back to the commits pane
      gui.key("shift+ctrl+3", 500); // Window > Files (Output and the other views take the same action)
      gui.key("ctrl+l", 0);         // the focused files pane's file log
      gui.waitForWindow("three.txt - " + repository.getName() + " - Log", 30);
    }
  }

  @Test
  public void aToolRunFromTheLogGetsTheBranchOfHeadOrOfTheSelectedBranchRow() throws Exception {
    File repository = repository(), out = new File(repository.getParentFile(), repository.getName() + ".out");
    File script = new File(repository.getParentFile(), repository.getName() + ".sh");
    Files.writeString(script.toPath(), "#!/bin/sh\necho \"$*\" >> " + out + "\n");
    assertTrue(script.setExecutable(true));
    git(repository, "branch", "side", "HEAD~2");
    try (GuiHarness gui = new GuiHarness()) {
      File home = GuiHarness.preparedHome(), tools = new File(home, ".norterex/7/tools.xml");
      Files.writeString(tools.toPath(), Files.readString(tools.toPath()).replace("</value>\n  <value name=\"fixedGitBashVbs\">",
          "<item type=\"Tool\"><value name=\"label\">Show Branch</value><value name=\"command\" type=\"ToolCommand\"><value name=\"executable\">"
          + script + "</value><value name=\"arguments\">${branch}</value></value><value name=\"enabled\">true</value></item></value><value name=\"fixedGitBashVbs\">"));
      gui.start(NorteRex.class, home, "--log", repository.getPath());
      gui.waitForWindow(repository.getName() + " - Log", 90);
      Thread.sleep(4000);
      gui.focus(" - Log");
      for (int[] row : new int[][]{{300, 102}, {64, 141}}) {  // the commit "three", then the branch "side"
        gui.click(row[0], row[1]);
        gui.click(503, 12);         // Tools
        gui.click(550, 112);        // Show Branch
      }
      for (int i = 0; i < 20 && (!out.isFile() || Files.readAllLines(out.toPath()).size() < 2); i++) {
        Thread.sleep(500);
      }
      assertEquals(List.of("master", "side"), Files.readAllLines(out.toPath()));
    }
  }

  @Test
  public void closeAndCtrlWCloseTheFileLogAndTheLog() throws Exception {
    File repository = repository();
    String log = "^" + repository.getName() + " - Log", fileLog = "^three.txt - ";
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(1069, 252);         // three.txt in the files pane
      gui.key("ctrl+l", 0);
      gui.waitForWindow(fileLog, 30);
      Thread.sleep(3000);
      gui.focus(fileLog);           // it opened over the log, at the top left
      gui.click(40, 12);            // Repository
      gui.click(40, 62);            // Close (Exit below it would end both windows)
      for (int i = 0; i < 20 && gui.shows(fileLog); i++) {
        Thread.sleep(500);
      }
      assertFalse(gui.shows(fileLog));
      assertTrue(gui.shows(log));
      gui.focus(log);
      gui.key("ctrl+w", 0);         // Close
      for (int i = 0; i < 20 && gui.shows(log); i++) {
        Thread.sleep(500);
      }
      assertFalse(gui.shows(log));
      assertTrue("a --log start ends with its window", gui.program.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
    }
  }

  @Test
  public void theLogGoesOnWorkingOnceTheFileLogIsClosed() throws Exception {
    File repository = repository();
    String fileLog = "^three.txt - ", two = git(repository, "rev-parse", "HEAD~1");
    try (GuiHarness gui = new GuiHarness()) {
      openLog(gui, repository, repository.getName() + " - Log");
      gui.click(1069, 252);         // three.txt in the files pane
      gui.key("ctrl+l", 0);
      gui.waitForWindow(fileLog, 30);
      Thread.sleep(3000);
      gui.focus(fileLog);
      gui.key("ctrl+w", 2000);      // Close
      gui.focus(repository.getName() + " - Log");
      resetToSecondRow(gui);        // "two"
      assertEquals(two, git(repository, "rev-parse", "HEAD"));
      assertFalse(gui.shows("^Internal Error"));
    }
  }
}
