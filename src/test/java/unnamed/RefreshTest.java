/*
 * Drives the main window through a GUI harness on real Git and Mercurial repositories made in
 * temporary directories, then checks the screen, the repository or the program's log. Each test
 * builds its repository with vcs, opens it through openMainWindow, changes files or clicks at
 * fixed screen coordinates, and polls with waitFor until a condition holds. Screen checks read no
 * text: rows and darkPixels capture a region of the X display with the import command and count
 * dark pixels. The log in the home that openMainWindow returns feeds firings and
 * assertNoUncaughtException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Refresh as a user sees it in the main window: the file list follows changes made outside (the
 * automatic refresh) and F5, on Git and Mercurial repositories; the background fetch; the status
 * bar after a commit; Clean Up from its menu entry and from the loose-objects notice; a Mercurial
 * repository created from Add.
 */
public class RefreshTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";
  /** The first rows of the file list on the Git page and on the Mercurial page (below its header). */
  private static final int GIT_ROW = 145;
  /**
   * Screen y of the first Mercurial row; later rows lie 23 pixels lower each, as rows() steps.
   */
  private static final int HG_ROW = 178;
  /** The file monitor off: only a refresh of the user's shows what changed outside. */
  private static final String NO_MONITOR = "-Dnorterex.filemonitor.enabled=false";
  /**
   * Given to the tests that watch outside changes, so that no delay precedes the first background
   * scan of the opened repository.
   */
  private static final String NO_SCAN_DELAY = "-Dnorterex.repositories.background.scan.initialDelay=0";

  @Test
  public void theGitPageShowsFilesCreatedEditedAndRevertedOutside() throws Exception {
    File repository = committedRepository("git");
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository, NO_SCAN_DELAY);
      // The committed a.txt is unchanged, so the list starts empty.
      assertEquals(0, rows(gui, GIT_ROW));
      Files.writeString(new File(repository, "new.txt").toPath(), "new\n");
      Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
      // One row for the untracked new.txt and one for the modified a.txt; the file monitor is on
      // here, so no refresh by the user is needed.
      assertTrue(waitFor(() -> rows(gui, GIT_ROW) == 2));
      // Restores a.txt from the index; together with deleting new.txt this must empty the list
      // again.
      vcs(repository, "git", "checkout", "-q", "a.txt");
      Files.delete(new File(repository, "new.txt").toPath());
      assertTrue(waitFor(() -> rows(gui, GIT_ROW) == 0));
      // Exceptions on the refresh threads land in the log instead of failing the test, so the log
      // is checked last.
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void theMercurialPageShowsFilesCreatedEditedAndRevertedOutside() throws Exception {
    File repository = committedRepository("hg");
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository, NO_SCAN_DELAY);
      // left alone, the page's refresh makes no change that starts the next (the file
      // monitor's changes of the repository, by the log, over the last seconds of the opening)
      long firings = firings(home, repository, 4);
      // At most one firing in that window; more would mean refreshes keep setting each other off.
      assertTrue(firings + " refreshes", firings <= 1);
      assertEquals(0, rows(gui, HG_ROW));
      Files.writeString(new File(repository, "new.txt").toPath(), "new\n");
      Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
      assertTrue(waitFor(() -> rows(gui, HG_ROW) == 2));
      // --no-backup keeps Mercurial from leaving a .orig copy, which would show up as another
      // untracked row.
      vcs(repository, "hg", "revert", "-q", "--no-backup", "a.txt");
      Files.delete(new File(repository, "new.txt").toPath());
      assertTrue(waitFor(() -> rows(gui, HG_ROW) == 0));
      // View, Show Unchanged Files (Ctrl+1) lists a.txt, unchanged
      gui.key("ctrl+1", 0);
      assertTrue(waitFor(() -> rows(gui, HG_ROW) == 1));
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void refreshOfTheViewMenuRefreshesTheGitPage() throws Exception {
    File repository = committedRepository("git");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository, NO_MONITOR);
      Files.writeString(new File(repository, "new.txt").toPath(), "new\n");
      // The menu clicks sit inside the condition, so every half-second try issues Refresh again
      // until new.txt is listed; with the monitor off nothing else lists it.
      assertTrue(waitFor(() -> {
        gui.click(150, 12);          // View
        gui.click(200, 37);          // Refresh
        return rows(gui, GIT_ROW) == 1;
      }));
    }
  }

  @Test
  public void f5RefreshesTheMercurialPage() throws Exception {
    File repository = committedRepository("hg");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository, NO_MONITOR);
      Files.writeString(new File(repository, "new.txt").toPath(), "new\n");
      // pressF5 always returns true, so the row count alone decides, and each try presses F5 and
      // waits 2 s first.
      assertTrue(waitFor(() -> pressF5(gui) && rows(gui, HG_ROW) == 1));
    }
  }

  @Test
  public void f5WithAFileSelectedRefreshesTheGitPage() throws Exception {
    File repository = committedRepository("git");
    // Modified before the start, so a.txt is the only row when the window opens.
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository, NO_MONITOR);
      gui.click(196, GIT_ROW);         // a.txt, modified
      Files.writeString(new File(repository, "new.txt").toPath(), "new\n");
      // Counting from the second row (y 168, 191, 214) isolates new.txt from the selected a.txt
      // above it.
      assertTrue(waitFor(() -> pressF5(gui) && rows(gui, GIT_ROW + 23) == 1)); // new.txt, below the selected row
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void refreshOfTheMercurialLogWindowShowsANewCommit() throws Exception {
    File repository = committedRepository("hg");
    try (GuiHarness gui = new GuiHarness()) {
      // Opens only the log window, without a main window, so the title is waited for instead of
      // openMainWindow.
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log", 90);
      Thread.sleep(4000);            // the log is loaded
      Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
      // -A adds the untracked b.txt and -u names a user, so no Mercurial config is needed.
      vcs(repository, "hg", "commit", "-A", "-q", "-u", "t", "-m", "second");
      gui.focus("^Log");
      // the second row of the commit list shows the first commit once the new one is listed
      assertTrue(waitFor(() -> {
        gui.click(150, 12);          // View
        gui.click(200, 37);          // Refresh
        // Crop 300x14 at (172,148): any dark pixel means the second row holds text, which happens
        // only once the new commit pushes the first one down.
        return darkPixels(gui, 172, 148, 300, 14) > 0;
      }));
    }
  }

  @Test
  public void theBackgroundFetchFetchesANewCommitOfTheRemote() throws Exception {
    File remote = Files.createTempDirectory("remote").toFile();
    vcs(remote, "git", "init", "-q", "--bare");
    File other = committedRepository("git");
    // The bare repository becomes the shared remote; clone follows it, and other later pushes the
    // commit that only a fetch can bring to clone.
    vcs(other, "git", "push", "-q", remote.getPath(), "HEAD:master");
    File clone = Files.createTempDirectory("fetching").toFile();
    vcs(clone, "git", "clone", "-q", remote.getPath(), ".");
    try (GuiHarness gui = new GuiHarness()) {
      File home = GuiHarness.preparedHome();
      // Fetch switched on (Preferences, Background Commands), with short delays.
      File settings = new File(home, ".norterex/7/settings.xml");
      // Edited before the start so the program comes up with the fetch preference on; the replace
      // leaves the file unchanged if that exact element is not present.
      Files.writeString(settings.toPath(), Files.readString(settings.toPath())
          .replace("<value name=\"backgroundFetchOpen\">false</value>", "<value name=\"backgroundFetchOpen\">true</value>"));
      // Short fetch and poll delays given as JVM properties to the started program.
      gui.start(NorteRex.class, home, List.of("-Dnorterex.repositories.background.fetch.initialDelay=0",
          "-Dnorterex.repositories.background.fetch.delay=2", "-Dnorterex.repositories.background.poll.delay=2"),
          "--open", clone.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      Files.writeString(new File(other, "a.txt").toPath(), "a\nremote\n");
      vcs(other, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-am", "remote");
      vcs(other, "git", "push", "-q", remote.getPath(), "HEAD:master");
      // The hash that clone's origin/master must reach; only the program's fetch updates that ref,
      // as the test runs no fetch itself.
      String head = vcs(other, "git", "rev-parse", "HEAD");
      // the open repository's fetch, when idle, starts a minute after the view opened (DefaultScheduler)
      assertTrue(waitFor(() -> head.equals(vcs(clone, "git", "rev-parse", "origin/master")))
          || waitFor(() -> head.equals(vcs(clone, "git", "rev-parse", "origin/master"))));
    }
  }

  @Test
  public void theStatusBarIsClearedAfterACommit() throws Exception {
    File repository = committedRepository("git");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, GIT_ROW);       // a.txt, modified
      gui.click(157, 39);            // Commit... in the tool bar
      gui.waitForWindow("^Commit", 30);
      gui.click(300, 330);           // the message
      gui.xdotool("type", "second");
      gui.click(382, 498);           // Commit
      // The subject of the newest commit proves the dialog committed before the status bar is
      // checked.
      assertTrue(waitFor(() -> vcs(repository, "git", "log", "-1", "--format=%s").equals("second")));
      // the status bar's left part, beside its icon: no text once the commit's refresh is done
      assertTrue(waitFor(() -> darkPixels(gui, 32, 596, 400, 14) == 0));
    }
  }

  @Test
  public void cleanUpOfTheLocalMenuPacksTheLooseObjects() throws Exception {
    File repository = looseRepository();
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(266, 12);            // Local
      gui.key("Up", 500);            // its last entry, Clean Up
      gui.key("Return", 0);
      // git count-objects reports its loose objects first; "0 objects" means the cleanup packed
      // all of them.
      assertTrue(waitFor(() -> vcs(repository, "git", "count-objects").startsWith("0 objects")));
    }
  }

  @Test
  public void cleanUpNowOfTheLooseObjectsNoticePacksThem() throws Exception {
    File repository = looseRepository();
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository);
      // the notice below the views offers the cleanup: its link Clean Up Now
      assertTrue(waitFor(() -> {
        // Clicked on every try, since the notice may appear only after the loose objects are
        // counted.
        gui.click(60, 556);
        return vcs(repository, "git", "count-objects").startsWith("0 objects");
      }));
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void addCreatesAMercurialRepositoryWhosePageWorks() throws Exception {
    File repository = committedRepository("git");
    // a short name: the question that follows is as wide as the name it quotes
    File created = new File(Files.createTempDirectory("created").toFile(), "newhg");
    assertTrue(created.mkdir());
    try (GuiHarness gui = new GuiHarness()) {
      File home = openMainWindow(gui, repository, NO_SCAN_DELAY);
      gui.key("ctrl+o", 0);          // Repository, Add or Create
      gui.waitForWindow("Add or Create Repository", 30);
      gui.click(495, 316);           // Repository
      gui.xdotool("type", created.getPath());
      // Gives the dialog time to check the typed path before Return confirms it.
      Thread.sleep(1500);            // the path is checked
      gui.key("Return", 2000);       // OK: the directory is no repository yet
      gui.click(375, 100);           // what VCS: Mercurial
      // The .hg directory appears only once Mercurial's init has run in the chosen directory.
      assertTrue(waitFor(() -> new File(created, ".hg").isDirectory()));
      Thread.sleep(3000);
      gui.click(46, 78);             // the new repository
      Files.writeString(new File(created, "n.txt").toPath(), "n\n");
      // With the page's monitor running, the new n.txt must show as one row without a refresh by
      // the user.
      assertTrue(waitFor(() -> rows(gui, HG_ROW) == 1));
      assertNoUncaughtException(home);
    }
  }

  /** A repository of the kind with a.txt committed. */
  private static File committedRepository(String kind) throws Exception {
    // The file is written before init, so the first commit always contains exactly a.txt.
    File repository = Files.createTempDirectory(kind).toFile();
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    if (kind.equals("git")) {
      vcs(repository, "git", "init", "-q");
      vcs(repository, "git", "add", "a.txt");
      // User name and e-mail are passed with -c so the commit needs no Git config on the machine.
      vcs(repository, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "first");
    }
    else {
      // Any kind other than "git" gets a Mercurial repository; hg commit -A adds a.txt itself.
      vcs(repository, "hg", "init");
      vcs(repository, "hg", "commit", "-A", "-q", "-u", "t", "-m", "first");
    }
    return repository;
  }

  /** A Git repository whose commit left more loose objects than the cleanup notice's threshold. */
  private static File looseRepository() throws Exception {
    File repository = Files.createTempDirectory("loose").toFile();
    vcs(repository, "git", "init", "-q");
    // 1100 files give 1100 blobs, and the commit adds a tree and a commit object, all written
    // loose as nothing here packs them.
    for (int i = 0; i < 1100; i++) {
      Files.writeString(new File(repository, "f" + i).toPath(), "file " + i + "\n");
    }
    vcs(repository, "git", "add", ".");
    vcs(repository, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "many");
    return repository;
  }

  /** Starts on the repository with a prepared home and selects it in the main window's tree. */
  private static File openMainWindow(GuiHarness gui, File repository, String... properties) throws Exception {
    // A new prepared home per call, so settings and log start fresh; the caller gets it back for
    // log checks.
    File home = GuiHarness.preparedHome();
    gui.start(NorteRex.class, home, List.of(properties), "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    // The fixed sleeps after the title appears let the scan finish before the tree row at (46,77)
    // is clicked.
    Thread.sleep(5000);              // the repository is scanned
    gui.focus("NorteRex 7");
    gui.click(46, 77);               // the repository in the tree
    Thread.sleep(2000);
    return home;
  }

  /**
   * Focuses the main window first so F5 reaches it and not another window; the 2 s wait after the
   * key lets the refresh run.
   */
  private static boolean pressF5(GuiHarness gui) throws Exception {
    gui.focus("NorteRex 7");
    gui.key("F5", 2000);
    return true;
  }

  /** How many of the file list's first three rows, starting at the given one, show a name. */
  private static int rows(GuiHarness gui, int firstRow) throws Exception {
    int rows = 0;
    for (int row = 0; row < 3; row++) {
      // Each row is checked in a 180x14 crop starting at x 180, 7 pixels above the row's y; for
      // GIT_ROW 145 the crops start at y 138, 161 and 184.
      if (darkPixels(gui, 180, firstRow + 23 * row - 7, 180, 14) > 0) {
        rows++;
      }
    }
    return rows;
  }

  /** The text-dark pixels of a part of the screen. */
  private static int darkPixels(GuiHarness gui, int x, int y, int width, int height) throws Exception {
    // Uses gui.display when set, else ":" plus 90 and gui.fork or the pid modulo 9; pid 1234 gives
    // 1234 % 9 = 1 and display ":91".
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    Process shot = new ProcessBuilder("import", "-window", "root", "-display", display,
        "-crop", width + "x" + height + "+" + x + "+" + y, "png:-").start();
    // The PNG is read from the pipe before waitFor, so the process can never block on a full
    // output pipe.
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(shot.getInputStream().readAllBytes()));
    shot.waitFor();
    int dark = 0;
    for (int i = 0; i < image.getWidth(); i++) {
      for (int j = 0; j < image.getHeight(); j++) {
        int rgb = image.getRGB(i, j);
        // A pixel counts as dark when the mean of its red, green and blue is below 110; 0x404040
        // gives (64+64+64)/3 = 64, dark, while 0xC0C0C0 gives 192, not dark.
        if (((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 110) {
          dark++;
        }
      }
    }
    return dark;
  }

  /** Polls for up to 30 s. */
  private static boolean waitFor(Callable<Boolean> condition) throws Exception {
    // 120 tries with 500 ms sleeps: about 60 s of sleeping, plus whatever the condition itself
    // takes, before giving up with false.
    for (int i = 0; i < 120; i++) {
      if (condition.call()) {
        return true;
      }
      Thread.sleep(500);
    }
    return false;
  }

  /** How many batches of the repository's changes the file monitor handed on in the last seconds, by the log. */
  private static long firings(File home, File repository, int seconds) throws Exception {
    java.time.LocalDateTime since = java.time.LocalDateTime.now().minusSeconds(seconds);
    java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss,SSS");
    // Keeps lines that mention a firing for this repository's path in brackets, then parses their
    // first 23 characters, the width of the yyyy-MM-dd HH:mm:ss,SSS pattern, as the time.
    return Files.readAllLines(new File(home, ".norterex/7/log.txt").toPath()).stream()
        .filter(line -> line.contains(" - Firing ") && line.contains("[" + repository.getPath() + "]"))
        .filter(line -> java.time.LocalDateTime.parse(line.substring(0, 23), format).isAfter(since)).count();
  }

  private static void assertNoUncaughtException(File home) throws Exception {
    List<String> log = Files.readAllLines(new File(home, ".norterex/7/log.txt").toPath());
    // The whole log is the failure message, so a failing run shows the exception's context.
    assertFalse(String.join("\n", log), log.stream().anyMatch(line -> line.contains("uncaught exception")));
  }

  private static String vcs(File directory, String... command) throws Exception {
    // Standard error is merged into the output so error text reaches the assertion message, and
    // the output is read fully before waitFor so the pipe cannot fill.
    Process process = new ProcessBuilder(new ArrayList<>(List.of(command))).directory(directory).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    // A non-zero exit fails the test with the command's output as message; the trimmed output is
    // returned, as the rev-parse and log checks compare it exactly.
    assertEquals(text, 0, process.waitFor());
    return text;
  }
}
