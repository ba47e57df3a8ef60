package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The main window's Open, Show Changes, Conflict Solver, Blame and Copy entries, and the compare
 * windows they open, driven as a user drives them on git repositories.
 */
public class FileCommandsTest {
  private static String git(File repository, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    process.waitFor();
    return text;
  }

  /** A repository with a.txt committed as "a b c". */
  private static File repository() throws Exception {
    File repository = Files.createTempDirectory("repo").toFile();
    git(repository, "init", "-q", "-b", "main");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\nc\n");
    git(repository, "add", "a.txt");
    git(repository, "commit", "-q", "-m", "first");
    return repository;
  }

  /** Starts on the repository from a prepared home and selects the first file listed. */
  private static File start(GuiHarness gui, File repository) throws Exception {
    return start(gui, GuiHarness.preparedHome(), repository);
  }

  private static File start(GuiHarness gui, File home, File repository) throws Exception {
    gui.start(NorteRex.class, home, "--open", repository.getPath());
    gui.waitForWindow("NorteRex 7", 90);
    Thread.sleep(6000);             // the repository is scanned
    gui.click(46, 77);              // the repository in the tree
    Thread.sleep(1500);
    gui.click(196, 145);            // the first file
    return home;
  }

  private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 40 && !condition.call(); i++) {
      Thread.sleep(500);
    }
  }

  private static void assertNoUncaughtException(File home) throws Exception {
    String log = Files.readString(new File(home, ".norterex/7/log.txt").toPath());
    assertFalse(log, log.contains("uncaught exception"));
  }

  @Test
  public void doubleClickAndQueryOpenRunTheExternalToolForTheFilesNames() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "u.txt").toPath(), "u\n");
    Files.writeString(new File(repository, "v.txt").toPath(), "v\n");
    File opened = new File(Files.createTempDirectory("opened").toFile(), "opened");
    try (GuiHarness gui = new GuiHarness()) {
      File home = GuiHarness.preparedHome();
      // an external tool for *.txt, as the preferences store it
      File tools = new File(home, ".norterex/7/tools.xml");
      Files.writeString(tools.toPath(), Files.readString(tools.toPath()).replace("<value name=\"tools\">",
          "<value name=\"tools\"><item id=\"901\" type=\"Tool\"><value name=\"label\">Mark</value>"
          + "<value id=\"902\" name=\"command\" type=\"ToolCommand\"><value name=\"executable\">/bin/sh</value>"
          + "<value name=\"arguments\">-c \"echo ${absolutePath} &gt;&gt; " + opened + "\"</value></value>"
          + "<value name=\"filePattern\">*.txt</value><value name=\"enabled\">true</value></item>"));
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      gui.waitForWindow("NorteRex 7", 90);
      Thread.sleep(6000);
      gui.click(46, 77);
      Thread.sleep(1500);
      gui.xdotool("mousemove", "196", "145", "click", "--repeat", "2", "--delay", "80", "1");   // u.txt
      waitFor(opened::isFile);
      String u = new File(repository, "u.txt").getPath();
      assertEquals(List.of(u), Files.readAllLines(opened.toPath()));
      gui.click(196, 145);
      gui.xdotool("keydown", "shift", "mousemove", "196", "168", "click", "1", "keyup", "shift");   // and v.txt
      gui.click(380, 12);           // Query
      gui.click(398, 37);           // Open
      waitFor(() -> Files.readAllLines(opened.toPath()).size() == 3);
      assertEquals(List.of(u, u, new File(repository, "v.txt").getPath()), Files.readAllLines(opened.toPath()).stream().sorted().toList());
    }
  }

  @Test
  public void showChangesOpensTheCompareWhoseWorkingTreeSideIsSaved() throws Exception {
    File repository = repository();
    File file = new File(repository, "a.txt");
    Files.writeString(file.toPath(), "a\nB\nc\n");
    try (GuiHarness gui = new GuiHarness()) {
      File home = start(gui, repository);
      gui.click(380, 12);           // Query
      gui.click(450, 62);           // Show Changes, below Open
      gui.waitForWindow("\\[a.txt\\] - File Compare", 30);
      gui.click(700, 121);          // the working tree's last line
      gui.key("End", 300);
      gui.xdotool("type", "XYZ");
      gui.click(20, 39);            // Save
      waitFor(() -> Files.readString(file.toPath()).equals("a\nB\ncXYZ\n"));
      assertEquals("a\nB\ncXYZ\n", Files.readString(file.toPath()));
      Thread.sleep(2000);           // the saved file is scanned again
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void showChangesMarksTheChangedLineOfTheIndexAndOfTheWorkingTree() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nB\nc\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, repository);
      gui.click(380, 12);           // Query
      gui.click(450, 62);           // Show Changes
      gui.waitForWindow("\\[a.txt\\] - File Compare", 30);
      Thread.sleep(1500);
      assertEquals(List.of("ffdddd", "ddffdd"), List.of(onDisplay(Pixel.class, "150", "104"), onDisplay(Pixel.class, "750", "104")));
    }
  }

  /** Opens the Conflict Solver on the second file listed and takes the left or the right side of its conflict by the Edit menu, then saves and stages. */
  private static void takeSide(GuiHarness gui, File repository, String name, int y) throws Exception {
    Thread.sleep(2000);             // the list shows the file staged before
    gui.click(196, 168);            // the conflicted file below the staged a.txt
    gui.click(380, 12);             // Query
    gui.click(428, 87);             // Conflict Solver
    gui.xdotool("windowfocus", gui.waitForWindow("\\[" + name + "\\] - Conflict Solver", 30));
    gui.click(400, 95);             // in the merged result's conflict
    gui.click(59, 12);              // Edit
    gui.click(95, y);               // Take Right or Take Left
    gui.key("ctrl+s", 1500);
    gui.waitForWindow("^Stage for Commit", 10);
    gui.key("Return", 500);
    waitFor(() -> !git(repository, "status", "--short").contains("U " + name));
  }

  @Test
  public void theConflictSolverSavesTheMergedResultAndStagesTheFileThenTakesLeftAndRight() throws Exception {
    File repository = repository();
    File file = new File(repository, "a.txt");
    for (String name : List.of("b", "c")) {
      Files.writeString(new File(repository, name + ".txt").toPath(), name + "\n");
    }
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", "second");
    git(repository, "checkout", "-q", "-b", "other");
    for (String name : List.of("a", "b", "c")) {
      Files.writeString(new File(repository, name + ".txt").toPath(), "theirs " + name + "\n");
    }
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", "theirs");
    git(repository, "checkout", "-q", "main");
    for (String name : List.of("a", "b", "c")) {
      Files.writeString(new File(repository, name + ".txt").toPath(), "ours " + name + "\n");
    }
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", "ours");
    git(repository, "merge", "-q", "other");
    assertEquals("UU a.txt\nUU b.txt\nUU c.txt", git(repository, "status", "--short"));
    try (GuiHarness gui = new GuiHarness()) {
      File home = start(gui, repository);
      gui.click(380, 12);           // Query
      gui.click(428, 87);           // Conflict Solver
      gui.waitForWindow("\\[a.txt\\] - Conflict Solver", 30);
      gui.click(470, 250);          // the merged result in the middle
      gui.key("ctrl+Home", 200);
      gui.key("ctrl+shift+End", 200);
      gui.xdotool("type", "both");
      gui.key("ctrl+s", 1500);      // File > Save
      gui.waitForWindow("^Stage for Commit", 10);
      gui.key("Return", 500);       // Stage
      waitFor(() -> git(repository, "status", "--short").startsWith("M  a.txt"));
      assertEquals("both", Files.readString(file.toPath()));
      assertFalse(gui.shows("Conflict Solver"));
      takeSide(gui, repository, "b.txt", 112);   // Take Left: ours, as HEAD
      takeSide(gui, repository, "c.txt", 87);    // Take Right: theirs
      assertEquals("M  a.txt\nM  c.txt", git(repository, "status", "--short"));
      assertEquals("ours b\ntheirs c\n", Files.readString(new File(repository, "b.txt").toPath()) + Files.readString(new File(repository, "c.txt").toPath()));
      assertNoUncaughtException(home);
    }
  }

  /** A prepared home whose settings (as Preferences stores them) run the command for every file. */
  private static File homeWithExternalTool(String settingsType, String arguments) throws Exception {
    File home = GuiHarness.preparedHome();
    File settings = new File(home, ".norterex/7/settings.xml");
    Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replaceFirst(
        "(type=\"" + settingsType + "\">\\s*)<value name=\"rules\"/>",
        "$1<value name=\"rules\"><item id=\"900\" type=\"ConflictSolver\"><value name=\"filePattern\">*</value>"
        + "<value name=\"useExternal\">true</value><value id=\"901\" name=\"externalTool\" type=\"ToolCommand\">"
        + "<value name=\"executable\">/bin/sh</value><value name=\"arguments\">" + arguments + "</value></value></item></value>"));
    return home;
  }

  @Test
  public void showChangesRunsTheExternalCompareToolOfTheSettingsThenLogOpensTheModifiedFilesLog() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nB\nc\n");
    File output = new File(repository, "compared");
    try (GuiHarness gui = new GuiHarness()) {
      File home = homeWithExternalTool("CompareSettings", "-c \"cat \\${leftFile} \\${rightFile} &gt; " + output + "\"");
      start(gui, home, repository);
      gui.click(380, 12);           // Query
      gui.click(450, 62);           // Show Changes, below Open
      waitFor(output::isFile);
      assertEquals("a\nb\nc\na\nB\nc\n", Files.readString(output.toPath()));
      assertFalse(gui.shows("File Compare"));
      gui.key("ctrl+l", 0);         // Query > Log of the modified file, still selected
      gui.waitForWindow("^a.txt - " + repository.getName() + " - Log", 30);
    }
  }

  @Test
  public void theConflictSolverRunsTheExternalMergeToolOfTheSettingsThenStages() throws Exception {
    File repository = repository();
    File file = new File(repository, "a.txt");
    git(repository, "checkout", "-q", "-b", "other");
    Files.writeString(file.toPath(), "theirs\n");
    git(repository, "commit", "-q", "-a", "-m", "theirs");
    git(repository, "checkout", "-q", "main");
    Files.writeString(file.toPath(), "ours\n");
    git(repository, "commit", "-q", "-a", "-m", "ours");
    git(repository, "merge", "-q", "other");
    try (GuiHarness gui = new GuiHarness()) {
      File home = homeWithExternalTool("ConflictSolverSettings", "-c \"cat \\${leftFile} \\${rightFile} &gt; \\${mergedFile}\"");
      start(gui, home, repository);
      gui.click(380, 12);           // Query
      gui.click(428, 87);           // Conflict Solver
      gui.waitForWindow("^External Conflict Solver", 30);
      gui.key("Return", 500);       // Stage
      waitFor(() -> git(repository, "status", "--short").equals("M  a.txt"));
      assertEquals("M  a.txt", git(repository, "status", "--short"));
      assertEquals("ours\ntheirs\n", Files.readString(file.toPath()));
    }
  }

  @Test
  public void showChangesOfTwoFilesAsksThenComparesEachWithTheRepositoryOrOneWithTheOther() throws Exception {
    File repository = repository();
    new File(repository, "d").mkdir();
    Files.writeString(new File(repository, "d/x.txt").toPath(), "x\n");
    git(repository, "add", "d/x.txt");
    git(repository, "commit", "-q", "-m", "second");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nB\nc\n");
    Files.writeString(new File(repository, "d/x.txt").toPath(), "X\n");
    try (GuiHarness gui = new GuiHarness()) {
      File home = start(gui, repository);
      for (int answer : new int[]{273, 95}) {   // Compare with Repository, then with Each Other
        gui.click(196, 145);        // a.txt (again: the actions take the files of the focused list)
        gui.xdotool("keydown", "shift", "mousemove", "196", "168", "click", "1", "keyup", "shift");   // and d/x.txt
        gui.click(380, 12);         // Query
        gui.click(450, 62);         // Show Changes, below Open
        gui.waitForWindow("^Compare\\s*$", 10);
        gui.click(answer, 117);
        if (answer == 273) {
          gui.waitForWindow("\\[x.txt\\] - File Compare", 60);
          gui.waitForWindow("\\[a.txt\\] - File Compare", 60);
          while (gui.shows("^\\[(a|x).txt\\] - File Compare")) {   // both closed, whichever takes the key
            gui.xdotool("windowfocus", gui.waitForWindow("^\\[(a|x).txt\\] - File Compare", 10));
            gui.key("ctrl+w", 1000);
          }
        }
      }
      gui.waitForWindow("\\[a.txt\\] - \\[d/x.txt\\] - File Compare", 60);
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void blameOfAStagedAndOfAnUnchangedFileFromTheMainWindow() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
    git(repository, "add", "b.txt");
    git(repository, "commit", "-q", "-m", "second");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nB\nc\n");
    git(repository, "add", "a.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, repository);
      gui.key("ctrl+shift+l", 500);
      gui.xdotool("windowfocus", gui.waitForWindow("^Blame for a.txt", 30));
      gui.key("ctrl+w", 1500);      // closed, as it covers the main window
      gui.focus("NorteRex 7");
      gui.key("ctrl+1", 1500);      // View > Show Unchanged Files: a.txt, b.txt
      gui.click(196, 168);          // b.txt
      gui.key("ctrl+shift+l", 500);
      gui.waitForWindow("^Blame for b.txt", 30);
    }
  }

  @Test
  public void logAndBlameOfAFileDeletedInTheWorkTree() throws Exception {
    File repository = repository();
    assertTrue(new File(repository, "a.txt").delete());
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, repository);       // a.txt, Missing
      gui.key("ctrl+shift+l", 500); // Query > Blame
      gui.xdotool("windowfocus", gui.waitForWindow("^Blame for a.txt", 30));
      gui.key("ctrl+w", 1500);      // closed, as it covers the main window
      gui.focus("NorteRex 7");
      gui.click(196, 145);          // a.txt again: the actions take the files of the focused list
      gui.key("ctrl+l", 0);         // Query > Log
      gui.waitForWindow("^a.txt - " + repository.getName() + " - Log", 30);
    }
  }

  @Test
  public void theLogsCompareWindowClosesByItsMenuKeyAndCompareWithLocalOffersAfter() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\nc\nd\n");
    git(repository, "commit", "-q", "-a", "-m", "second");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow(" - Log", 90);
      Thread.sleep(5000);
      gui.click(1060, 252);         // a.txt among the files of the newest commit
      gui.key("F4", 500);           // Show Changes
      String compare = gui.waitForWindow("\\[a.txt\\] - File Compare", 30);
      gui.xdotool("windowfocus", compare);
      gui.key("ctrl+w", 1500);      // File > Close
      assertFalse(gui.shows("\\[a.txt\\] - File Compare"));
      gui.click(1060, 252);
      gui.key("shift+F4", 1500);    // Compare with Local
      gui.key("Return", 1500);      // Compare After, the default: the local file is as After
      gui.waitForWindow("^File Compare", 10);
    }
  }

  /** A commit row of a file's log has the commit's parent to compare against. */
  @Test
  public void compareWithLocalOffersBeforeForACommitInTheLogOfAFile() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\nc\nd\n");
    git(repository, "commit", "-q", "-a", "-m", "second");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", new File(repository, "a.txt").getPath());
      gui.waitForWindow("^a.txt - ", 90);
      Thread.sleep(5000);
      gui.click(400, 102);          // "second", the newest commit
      gui.key("shift+F4", 1500);    // Compare with Local
      gui.click(761, 435);          // Compare Before: a b c against the local a b c d
      gui.waitForWindow("\\[a.txt\\] - File Compare", 10);
    }
  }

  /** The file of the first commit has no state Before it, so Save As offers After alone. */
  @Test
  public void saveAsOfAFileOfTheFirstCommitOffersAfterAlone() throws Exception {
    File repository = repository();
    File target = new File(Files.createTempDirectory("saved").toFile(), "a.txt");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow(" - Log", 90);
      Thread.sleep(5000);
      gui.click(1060, 252);         // a.txt among the files of the only commit
      gui.key("ctrl+s", 0);         // Save As
      java.util.Properties dialog = new java.util.Properties();   // its width follows the path shown
      dialog.load(new java.io.StringReader(gui.xdotool("getwindowgeometry", "--shell", gui.waitForWindow("^Save File As", 10))));
      gui.key("ctrl+a", 0);         // the focused target file
      gui.xdotool("type", target.getPath());
      gui.click(Integer.parseInt(dialog.getProperty("X")) + Integer.parseInt(dialog.getProperty("WIDTH")) - 138, 435);   // Save Before, disabled: the dialog stays
      Thread.sleep(1500);
      assertTrue(gui.shows("^Save File As"));
      gui.key("Return", 0);         // Save After, the default
      waitFor(target::isFile);
      assertEquals("a\nb\nc\n", Files.readString(target.toPath()));
    }
  }

  @Test
  public void showChangesOfACommitsFileInTheLogMarksTheChangedLineOfBothSides() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nB\nc\n");
    git(repository, "commit", "-q", "-a", "-m", "second");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow(" - Log", 90);
      Thread.sleep(5000);
      gui.click(1060, 252);         // a.txt among the files of the newest commit
      gui.key("F4", 500);           // Show Changes
      gui.waitForWindow("\\[a.txt\\] - File Compare", 30);
      Thread.sleep(1500);
      assertEquals(List.of("ffdddd", "ddffdd"), List.of(onDisplay(Pixel.class, "150", "104"), onDisplay(Pixel.class, "750", "104")));
    }
  }

  /** The colour (rrggbb) of the screen's pixel at x y, read on the test's display in a process of its own. */
  public static final class Pixel {
    public static void main(String[] args) throws Exception {
      System.out.printf("%06x", new java.awt.Robot().getPixelColor(Integer.parseInt(args[0]), Integer.parseInt(args[1])).getRGB() & 0xffffff);
    }
  }

  /** The clipboard's text, read on the test's display in a process of its own. */
  public static final class Clipboard {
    public static void main(String[] args) throws Exception {
      System.out.print(java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor));
    }
  }

  private static String clipboard() throws Exception {
    return onDisplay(Clipboard.class);
  }

  /** What the main class prints, run with the arguments on the test's display. */
  private static String onDisplay(Class<?> main, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), main.getName()));
    command.addAll(List.of(args));
    ProcessBuilder builder = new ProcessBuilder(command);
    builder.environment().put("DISPLAY", System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9)))));
    Process process = builder.start();
    String text = new String(process.getInputStream().readAllBytes());
    process.waitFor();
    return text;
  }

  @Test
  public void copyNamePathAndRelativePathOfTheSelectedFile() throws Exception {
    File repository = repository();
    new File(repository, "d").mkdir();
    Files.writeString(new File(repository, "d/f.txt").toPath(), "f\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, repository);
      List<String> copied = new ArrayList<>();
      for (int y : new int[]{114, 139, 164}) {  // Edit: Copy Name, Copy Path, Copy Relative Path
        gui.click(105, 12);
        gui.click(150, y);
        copied.add(clipboard());
      }
      assertEquals(List.of("f.txt", new File(repository, "d/f.txt").getPath(), "d/f.txt"), copied);
    }
  }

  @Test
  public void copyMessageAndIdOfTheSelectedOutgoingCommit() throws Exception {
    File repository = repository();
    File remote = Files.createTempDirectory("remote").toFile();
    git(remote, "init", "-q", "--bare");
    git(repository, "remote", "add", "origin", remote.getPath());
    git(repository, "push", "-q", "-u", "origin", "main");
    git(repository, "commit", "-q", "--allow-empty", "-m", "second\n\nbody");
    git(repository, "commit", "-q", "--allow-empty", "-m", "third");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, repository);
      gui.click(350, 475);          // "second" in the outgoing commits, below "third"
      List<String> copied = new ArrayList<>();
      for (int y : new int[]{189, 214}) {  // Edit: Copy Message, Copy ID
        gui.click(105, 12);
        gui.click(150, y);
        copied.add(clipboard());
      }
      assertEquals(List.of("second\n\nbody\n", git(repository, "rev-parse", "HEAD~")), copied);
    }
  }

  @Test
  public void selectDirectoryAndFilterFilesOfTheEditMenu() throws Exception {
    File repository = repository();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nB\nc\n");
    new File(repository, "d").mkdir();
    Files.writeString(new File(repository, "d/f.txt").toPath(), "f\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, repository);
      gui.click(196, 168);          // d/f.txt
      gui.click(105, 12);
      gui.click(150, 88);           // Edit > Select Directory: d, which lists f.txt alone
      Thread.sleep(1500);
      gui.click(196, 145);
      gui.click(105, 12);
      gui.click(150, 114);          // Copy Name
      assertEquals("f.txt", clipboard());
      gui.click(46, 77);            // the repository again: a.txt and d/f.txt
      Thread.sleep(1500);
      gui.click(105, 12);
      gui.click(150, 37);           // Edit > Filter Files
      gui.xdotool("type", "f*");
      Thread.sleep(1500);
      gui.click(196, 145);
      gui.click(105, 12);
      gui.click(150, 164);          // Copy Relative Path
      assertEquals("d/f.txt", clipboard());
    }
  }
}
