/*
 * Drives the repository window as a user would, through a GUI harness on a prepared home, then
 * checks what the program stores in its home. Most tests start the program with start, act through
 * keys and clicks at fixed coordinates, and end with exit, which closes the program and returns
 * repositories.xml as written on exit. That XML is read with regular expressions: reopened
 * extracts the list of repositories to reopen, grouped maps repositories to their groups, and
 * plain contains checks look for paths and names. A test that restarts must call exit before the
 * next start, since one harness runs one program at a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The repository window: Exit and restart, the repository tree's popup (rename, remove), Add Group,
 * Add or Create, Repository Settings, New Window, Close and the welcome dialog, each driven as a
 * user does.
 */
public class RepositoryWindowTest {
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  private static File gitRepository(String name) throws Exception {
    File repository = Files.createTempDirectory(name).toFile();
    // Starts the process without reading its output; the exit code alone tells whether init and
    // the empty first commit worked.
    assertEquals(0, new ProcessBuilder("git", "init", "-q", repository.getPath()).start().waitFor());
    assertEquals(0, new ProcessBuilder("git", "-C", repository.getPath(), "-c", "user.name=t", "-c", "user.email=t@example.com",
        "commit", "-q", "--allow-empty", "-m", "first").start().waitFor());
    return repository;
  }

  /** Starts on a home whose setup is done and waits for the main window. */
  private static void start(GuiHarness gui, File home, String... args) throws Exception {
    gui.start(NorteRex.class, home, args);
    gui.waitForWindow(MAIN_WINDOW, 90);
    // The fixed sleep lets the scan finish before any click; the focus call then makes sure keys
    // go to the main window.
    Thread.sleep(4000);             // the repositories are scanned
    gui.focus("NorteRex 7");
  }

  /** Exit by its key; the stored repositories, as Exit writes them. */
  private static String exit(GuiHarness gui, File home) throws Exception {
    gui.focus("NorteRex 7");
    gui.key("alt+x", 500);
    // The harness's program output file is the failure message if the program has not ended within
    // 60 s.
    assertTrue(Files.readString(gui.output.toPath()), gui.program.waitFor(60, TimeUnit.SECONDS));
    // Read only after the process has ended, so the file holds what Exit wrote.
    return Files.readString(new File(home, ".norterex/7/repositories.xml").toPath());
  }

  /** Waits for the welcome dialog and gives it the keyboard focus once it has settled. */
  private static void welcome(GuiHarness gui, int seconds) throws Exception {
    // waitForWindow returns the matching window's id, which windowfocus takes; the second's sleep
    // lets the dialog settle before keys arrive.
    gui.xdotool("windowfocus", gui.waitForWindow("^Welcome to", seconds));
    Thread.sleep(1000);
  }

  /** How many visible windows' titles match. */
  private static int windows(GuiHarness gui, String title) throws Exception {
    // xdotool prints one window id per line, so the line count is the number of visible windows
    // whose title matches.
    return gui.xdotool("search", "--onlyvisible", "--name", title).trim().split("\n").length;
  }

  /** The part of the stored repositories that names the repositories to reopen. */
  private static String reopened(String repositories) {
    // (?s) lets .* cross lines; the lazy group stops at the first </value> after the last
    // reopenAtStartup opening tag, and a string without such an element comes back unchanged.
    return repositories.replaceAll("(?s).*<value name=\"reopenAtStartup\">(.*?)</value>.*", "$1");
  }

  @Test
  public void exitWithTwoWindowsAndRestartReopensBothThenClosingTheLastWindowEnds() throws Exception {
    File home = GuiHarness.preparedHome();
    File repository = gitRepository("reopened"), second = gitRepository("second");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home, "--open", repository.getPath());
      // Ctrl+N opens a second window, which opens on its welcome dialog; Return then takes its
      // default Next into Add or Create.
      gui.key("ctrl+n", 3000);      // a second window, whose welcome dialog adds the second repository
      welcome(gui, 10);
      gui.key("Return", 1500);
      gui.waitForWindow("^Add or Create", 10);
      gui.xdotool("type", second.getPath());
      gui.key("Return", 4000);
      // Splitting on the item tag gives one piece more than items: two items give three pieces, so
      // length minus 1 is 2.
      assertEquals(2, reopened(exit(gui, home)).split("<item ref=").length - 1);
      // Called without --open, so what the tree shows comes from the stored repositories.
      start(gui, home);             // no repository named: the tree starts with the stored ones
      gui.key("ctrl+w", 0);         // Close of the last window ends the program, its repositories kept
      // Closing the last window must end the process, just as Exit does, which the 60 s wait
      // checks.
      assertTrue(Files.readString(gui.output.toPath()), gui.program.waitFor(60, TimeUnit.SECONDS));
      String repositories = Files.readString(new File(home, ".norterex/7/repositories.xml").toPath());
      assertEquals(repositories, 2, reopened(repositories).split("<item ref=").length - 1);
      assertTrue(repositories.contains(repository.getPath()) && repositories.contains(second.getPath()));
      // The recently used list must start with an item reference, so it is not empty.
      assertTrue(repositories.matches("(?s).*<value name=\"recentlyUsed\">\\s*<item ref=.*"));
    }
  }

  @Test
  public void upgradeRestartsTheProgramOnTheOpenRepository() throws Exception {
    File home = GuiHarness.preparedHome(), repository = gitRepository("upgraded"), dir = Files.createTempDirectory("update").toFile();
    File tmp = new File(dir, "tmp"), build = new File(dir, "norterex-7.1.tar.gz");
    // classes is the build's class directory; installed is where the updater is to write, kept
    // apart so the test never writes into the build itself.
    Path classes = new File("target/classes").getAbsoluteFile().toPath(), installed = new File(dir, "classes").toPath();
    assertTrue(tmp.mkdir());
    Files.writeString(build.toPath(), "the newer build");
    try (var paths = Files.walk(classes)) {   // the installation that the updater writes to: a copy of the classes
      // Files.walk lists each directory before its contents, so every parent exists by the time a
      // file is copied; the root maps to installed itself.
      for (Path path : (Iterable<Path>) paths::iterator) {
        Files.copy(path, installed.resolve(classes.relativize(path).toString()));
      }
    }
    // Runs the stub update server as a single-file Java program with the running JVM; it offers
    // build as the newer version.
    Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/UpdateServer.java", "0", "7.1", "1234",
        build.getPath()).redirectErrorStream(true).start();
    // The server's first output line holds its port after "port=", which then becomes the proxy
    // port of the program under test.
    String port = new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine().replace("port=", "");
    String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    try (GuiHarness gui = new GuiHarness()) {
      // The class path property points at the copied classes only for this start and is restored
      // at once; the finally restores it again if the start throws.
      System.setProperty("surefire.test.class.path", classPath.replace(classes.toString(), installed.toString()));
      gui.start(NorteRex.class, home, List.of("-Djava.io.tmpdir=" + tmp, "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port), "--open", repository.getPath());
      System.setProperty("surefire.test.class.path", classPath);
      File log = new File(home, ".norterex/7/log.txt");
      // Polls up to 90 times every 500 ms, about 45 s, for the log line of a successful fetch of
      // the update; the log may not exist yet at first.
      for (int i = 0; i < 90 && !(log.isFile() && Files.readString(log.toPath()).contains("[update-fetch-7.1-success]")); i++) {
        Thread.sleep(500);
      }
      Thread.sleep(2000);
      gui.click(499, 350);          // OK: "The downloaded program update should be applied now."
      gui.click(74, 539);           // the notification's Upgrade NorteRex: the updater installs the build and starts the program again
      assertTrue(Files.readString(gui.output.toPath()), gui.program.waitFor(60, TimeUnit.SECONDS));
      // After the old process ends the updater starts the program again, found by its window
      // title, which begins with the repository name.
      gui.waitForWindow("^" + repository.getName() + " - ", 90);
    }
    finally {
      System.setProperty("surefire.test.class.path", classPath);
      // The restarted program is not the harness's own process, so every process whose command
      // line carries this home as user.home is killed.
      ProcessHandle.allProcesses().filter(process -> process.info().commandLine().orElse("").contains("-Duser.home=" + home + " "))
          .forEach(ProcessHandle::destroyForcibly);
      server.destroyForcibly();
    }
  }

  @Test
  public void addByTypingAPathThenRenameOneAndRemoveTheOtherByTheTreePopup() throws Exception {
    File home = GuiHarness.preparedHome();
    File first = gitRepository("first"), second = gitRepository("second");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home, "--open", first.getPath());
      // The path field comes preselected, so typing replaces it and no clearing is needed.
      gui.key("ctrl+o", 1500);      // Add or Create: the last path is selected, typing replaces it
      gui.waitForWindow("^Add or Create", 10);
      gui.xdotool("type", second.getPath());
      gui.key("Return", 4000);
      // Adding must not open another main window.
      assertEquals(1, windows(gui, MAIN_WINDOW));
      gui.click(46, 77);            // the first repository
      gui.xdotool("click", "3");    // its popup
      Thread.sleep(700);
      // Popup items are clicked by their y; Remove lies lower, at 369.
      gui.click(102, 321);          // Rename, below Move to Group
      gui.waitForWindow("^Rename", 10);
      gui.key("ctrl+a", 200);
      gui.xdotool("type", "renamed");
      gui.key("Return", 1500);
      gui.click(46, 100);           // the second repository
      gui.xdotool("click", "3");
      Thread.sleep(700);
      gui.click(102, 369);          // Remove
      gui.waitForWindow("^Remove", 10);
      gui.key("Return", 1500);
      String repositories = exit(gui, home);
      // The first repository is stored under its new name while its path stays, and the second's
      // path is gone.
      assertTrue(repositories, repositories.contains("<value name=\"name\">renamed</value>"));
      assertTrue(repositories.contains(first.getPath()));
      assertFalse(repositories.contains(second.getPath()));
    }
  }

  @Test
  public void threeRepositoriesComeBackInTheirOrderAfterARestartAndTheTitleCountsThoseLeftAfterARemove() throws Exception {
    File home = GuiHarness.preparedHome();
    File[] repositories = {gitRepository("ordA"), gitRepository("ordB"), gitRepository("ordC")};
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home, "--open", repositories[0].getPath());
      for (File repository : List.of(repositories[1], repositories[2])) {
        gui.key("ctrl+o", 1500);    // Add or Create: the rows ordA, ordB, ordC
        gui.waitForWindow("^Add or Create", 10);
        gui.xdotool("type", repository.getPath());
        gui.key("Return", 4000);
      }
      for (int removed = 0; removed < 2; removed++) {
        exit(gui, home);
        // Restarting between removals checks that the stored order survives; the upper row at
        // (46,77) is each time the oldest left.
        start(gui, home);           // the stored rows in their order: the upper one is removed
        gui.click(46, 77);
        gui.xdotool("click", "3");
        Thread.sleep(700);
        gui.click(102, 346);        // Remove
        gui.waitForWindow("^Remove", 10);
        gui.key("Return", 1500);
        // After the first removal the title counts two Git repositories; after the second it names
        // ordC alone, followed by " - [".
        gui.waitForWindow(removed == 0 ? "^2 Git repositories - " : "^" + repositories[2].getName() + " - \\[", 10);
      }
      String stored = exit(gui, home);
      // Each path is followed by "<", so a path matches only where it ends an element's text, not
      // as the prefix of another path.
      assertFalse(stored, stored.contains(repositories[0].getPath() + "<") || stored.contains(repositories[1].getPath() + "<"));
      assertTrue(stored.contains(repositories[2].getPath() + "<"));
    }
  }

  @Test
  public void logAndBlameOfTwoUnchangedFilesByTheQueryMenuAndTheKeys() throws Exception {
    File repository = gitRepository("unchanged");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
    for (String[] command : new String[][] {{"git", "add", "."}, {"git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "files"}}) {
      assertEquals(0, new ProcessBuilder(command).directory(repository).start().waitFor());
    }
    // An old modification time with unchanged content is what makes b.txt differ from a.txt in the
    // status.
    assertTrue(new File(repository, "b.txt").setLastModified(1000000000000L));   // its content as the index's, its time not
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, GuiHarness.preparedHome(), "--open", repository.getPath());
      gui.click(46, 77);
      gui.key("ctrl+1", 2000);      // View > Show Unchanged Files: a.txt Unchanged, b.txt As Index
      for (String file : List.of("a.txt", "b.txt")) {
        gui.focus("NorteRex 7");
        // Rows are 23 pixels apart: a.txt at y 145, b.txt at 168.
        gui.click(196, file.equals("a.txt") ? 145 : 168);
        if (file.equals("a.txt")) {
          gui.click(380, 12);       // Query
          gui.click(424, 137);      // Blame
        }
        else {
          // b.txt takes the key path, a.txt the Query menu, so both ways open Blame.
          gui.key("ctrl+shift+l", 0);
        }
        gui.xdotool("windowfocus", gui.waitForWindow("^Blame for " + file, 30));
        gui.key("ctrl+w", 1500);    // closed, as it covers the main window
      }
      for (String file : List.of("a.txt", "b.txt")) {
        gui.focus("NorteRex 7");
        gui.click(196, file.equals("a.txt") ? 145 : 168);
        if (file.equals("a.txt")) {
          gui.click(380, 12);       // Query
          gui.click(414, 112);      // Log
        }
        else {
          gui.key("ctrl+l", 0);
        }
        // windowunmap hides the Log window rather than closing it, so the main window can be
        // clicked again.
        gui.xdotool("windowunmap", gui.waitForWindow("^" + file + " - " + repository.getName() + " - Log", 30));   // hidden: it covers the main window
      }
    }
  }

  @Test
  public void createARepositoryInAnEmptyDirectory() throws Exception {
    File home = GuiHarness.preparedHome();
    File directory = new File(Files.createTempDirectory("created").toFile(), "new");   // a short name: the question's buttons stay in place
    assertTrue(directory.mkdir());
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home);
      gui.key("ctrl+o", 1500);
      gui.waitForWindow("^Add or Create", 10);
      gui.xdotool("type", directory.getPath());
      gui.key("Return", 500);       // not a repository: which VCS?
      // The VCS question opens with the same title prefix, so up to 20 tries, 10 s, wait until two
      // such windows show.
      for (int i = 0; i < 20 && windows(gui, "^Add or Create") < 2; i++) {
        Thread.sleep(500);
      }
      gui.click(300, 100);          // Git
      // HEAD appears only once git init has run; the loop gives it up to 10 s before the
      // assertion.
      for (int i = 0; i < 20 && !new File(directory, ".git/HEAD").isFile(); i++) {
        Thread.sleep(500);
      }
      assertTrue(new File(directory, ".git/HEAD").isFile());
      Thread.sleep(2000);           // the new repository is added to the tree
      assertTrue(exit(gui, home).contains(directory.getPath()));
    }
  }

  /** Each grouped repository's name with its group's, as Exit stores them. */
  private static java.util.Set<String> grouped(String repositories) {
    java.util.Map<String, String> names = new java.util.HashMap<>();
    // Maps each Repository or Group item's id to its name, taken from the name value that directly
    // follows the item tag.
    java.util.regex.Matcher item = java.util.regex.Pattern.compile("<item id=\"(\\d+)\" type=\"(?:Repository|Group)\">\\s*<value name=\"name\">([^<]*)<").matcher(repositories);
    while (item.find()) {
      names.put(item.group(1), item.group(2));
    }
    java.util.Set<String> pairs = new java.util.HashSet<>();
    // Each repository reference followed by a group reference gives one pair; an id without a
    // named item shows up as "null" in the result.
    java.util.regex.Matcher mapping = java.util.regex.Pattern.compile("name=\"repository\" ref=\"(\\d+)\"/>\\s*<value name=\"group\" ref=\"(\\d+)\"").matcher(repositories);
    while (mapping.find()) {
      // For example, repository ref 3 named grouped12 and group ref 5 named Team give "grouped12
      // in Team".
      pairs.add(names.get(mapping.group(1)) + " in " + names.get(mapping.group(2)));
    }
    return pairs;
  }

  @Test
  public void addTwoGroupsAndMoveARepositoryIntoOneByThePopupAndTheOtherByDragThenRestart() throws Exception {
    File home = GuiHarness.preparedHome();
    // Both names start with "grouped" but get distinct random suffixes, so the expected pairs
    // differ.
    File first = gitRepository("grouped"), second = gitRepository("grouped");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home, "--open", first.getPath());
      gui.key("ctrl+o", 1500);      // Add or Create: the second repository
      gui.waitForWindow("^Add or Create", 10);
      gui.xdotool("type", second.getPath());
      gui.key("Return", 4000);
      for (String group : List.of("Team", "Tools")) {
        // The loop creates Team and then Tools through Repository, Add Group, in that order, so
        // the tree lists them in this order below the ungrouped repositories.
        gui.click(40, 12);          // Repository
        gui.click(60, 113);         // Add Group...
        gui.waitForWindow("^Add Group", 10);
        gui.xdotool("type", group);
        gui.key("Return", 1000);
      }
      gui.click(46, 77);            // the first repository of no group, above the groups
      gui.xdotool("click", "3");
      Thread.sleep(700);
      gui.click(102, 296);          // Move to Group
      gui.waitForWindow("^Move to Group", 10);
      // Typing the group name picks it in the dialog before Return confirms.
      gui.xdotool("type", "Team");
      gui.key("Return", 1500);
      // The second repository, now the only one of no group, dragged onto the row of Tools (below Team and its repository)
      gui.xdotool("mousemove", "46", "77", "mousedown", "1", "sleep", "0.3", "mousemove", "47", "90", "sleep", "0.2", "mousemove", "47", "110",
          "sleep", "0.2", "mousemove", "47", "130", "sleep", "0.2", "mousemove", "46", "146", "sleep", "0.5", "mouseup", "1");
      Thread.sleep(1500);
      java.util.Set<String> expected = java.util.Set.of(first.getName() + " in Team", second.getName() + " in Tools");
      assertEquals(expected, grouped(exit(gui, home)));
      start(gui, home);             // the groups and their repositories are kept
      // A second exit after a restart shows the grouping is read back and stored again unchanged.
      assertEquals(expected, grouped(exit(gui, home)));
    }
  }

  @Test
  public void repositorySettingsWriteTheUserAndEncodingToTheConfig() throws Exception {
    File home = GuiHarness.preparedHome();
    File repository = gitRepository("configured");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home, "--open", repository.getPath());
      gui.click(46, 77);            // the repository
      gui.click(40, 12);            // Repository
      gui.click(60, 138);           // Settings...
      gui.waitForWindow("^Repository Settings", 10);
      gui.click(460, 254);          // Pull: merge fetched remote changes
      gui.click(320, 206);          // Commit
      gui.click(358, 250);          // User Name
      gui.xdotool("type", "Ann");
      gui.click(410, 206);          // Text Encoding
      gui.click(500, 242);
      gui.xdotool("type", "ISO-8859-1");
      gui.click(637, 437);          // OK
      Thread.sleep(1500);
      String config = Files.readString(new File(repository, ".git/config").toPath());
      assertTrue(config, config.contains("name = Ann"));
      assertTrue(config, config.contains("encoding = ISO-8859-1"));
      // Choosing merge for pull is stored as branch.autosetuprebase never in the repository's
      // config.
      assertTrue(config, config.contains("autosetuprebase = never"));
      File userConfig = new File(home, ".gitconfig");
      // Without the remember option the pull default must not reach the user's config in this
      // home.
      assertFalse(userConfig.isFile() && Files.readString(userConfig.toPath()).contains("autosetuprebase"));
      gui.click(40, 12);            // Settings again, with "Remember as default for other repositories"
      gui.click(60, 138);
      gui.waitForWindow("^Repository Settings", 10);
      // Ticks "Remember as default for other repositories" before OK.
      gui.click(421, 437);
      gui.click(637, 437);          // OK: the user and the pull default go to the user's own config
      Thread.sleep(1500);
      String global = Files.readString(userConfig.toPath());
      assertTrue(global, global.contains("name = Ann") && global.contains("autosetuprebase = never"));
      // With the option ticked the user name moves to the user's config, so the repository's own
      // config no longer has it.
      assertFalse(Files.readString(new File(repository, ".git/config").toPath()).contains("name = Ann"));
    }
  }

  @Test
  public void newWindowOpensASecondProjectWindow() throws Exception {
    File home = GuiHarness.preparedHome();
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home);
      gui.key("ctrl+n", 3000);
      // The search counts visible windows by title, so two means a second project window opened.
      assertEquals(2, windows(gui, MAIN_WINDOW));
    }
  }

  @Test
  public void theWelcomeDialogAddsARepositoryAndOpensTheCloneWizard() throws Exception {
    File home = GuiHarness.preparedHome();
    File repository = gitRepository("welcomed");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home);
      welcome(gui, 90);
      gui.key("Return", 1500);      // Next: Add an existing local or create a new repository
      gui.waitForWindow("^Add or Create", 10);
      gui.xdotool("type", repository.getPath());
      gui.key("Return", 4000);
      gui.focus("NorteRex 7");
      gui.key("ctrl+n", 3000);      // the new window's welcome dialog: Clone
      welcome(gui, 10);
      // Picks the Clone choice in the welcome dialog before Return moves on.
      gui.click(15, 99);
      gui.key("Return", 1500);
      gui.waitForWindow("^Clone", 10);
      gui.key("Escape", 1000);
      gui.key("ctrl+w", 2000);      // the new window closes; the first one's repository is the one to reopen
      // Closing the second window must leave the first one's repository as the one to reopen.
      assertTrue(reopened(exit(gui, home)).contains("<item ref="));
      assertTrue(Files.readString(new File(home, ".norterex/7/repositories.xml").toPath()).contains(repository.getPath()));
    }
  }

  @Test
  public void closeAWindowThenReopenItsRepositoryFromTheWelcomeDialog() throws Exception {
    File home = GuiHarness.preparedHome();
    File repository = gitRepository("closed");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home, "--open", repository.getPath());
      String first = gui.waitForWindow(MAIN_WINDOW, 10);
      gui.key("ctrl+n", 3000);
      welcome(gui, 10);
      gui.key("Escape", 1000);      // Cancel
      assertFalse(gui.shows("^Welcome to"));
      // Removing the first window's id from the search output leaves the second window's id.
      String second = gui.xdotool("search", "--onlyvisible", "--name", MAIN_WINDOW).replace(first, "").trim();
      gui.xdotool("windowfocus", second);
      gui.key("Escape", 1500);      // Escape closes no project window
      assertEquals(2, windows(gui, MAIN_WINDOW));
      gui.xdotool("windowfocus", first);
      gui.key("ctrl+w", 3000);      // Close: the other window stays open
      assertEquals(1, windows(gui, MAIN_WINDOW));
      gui.xdotool("windowfocus", second);
      String repositories = exit(gui, home);
      // An empty, self-closing reopen list: the closed window's repository is not reopened at
      // startup, so the next start shows the welcome dialog.
      assertTrue(repositories, repositories.contains("<value name=\"reopenAtStartup\"/>"));
      gui.start(NorteRex.class, home);
      welcome(gui, 90);
      // The welcome dialog's default Next reopens the repository closed before.
      gui.key("Return", 3000);      // Next: Reopen previously used repository, the closed one
      assertTrue(reopened(exit(gui, home)).contains("<item ref="));
    }
  }

  @Test
  public void theBranchesPanePopupOnARemoteOpens() throws Exception {
    File home = GuiHarness.preparedHome();
    // The bare origin lives inside the repository's .git directory, so it is no working-tree file
    // and is removed with the temporary directory.
    File repository = gitRepository("tracking"), origin = new File(repository, ".git/origin.git");
    for (String[] command : new String[][]{{"init", "-q", "--bare", origin.getPath()}, {"remote", "add", "origin", origin.getPath()},
        {"push", "-q", "-u", "origin", "master"}}) {
      // Each command runs with -C on the repository; push -u sets master to track origin, which
      // gives the branches pane a remote to show.
      List<String> git = new java.util.ArrayList<>(List.of("git", "-C", repository.getPath()));
      git.addAll(List.of(command));
      assertEquals(0, new ProcessBuilder(git).start().waitFor());
    }
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, home, "--open", repository.getPath());
      gui.click(46, 77);            // the repository
      Thread.sleep(1500);
      gui.xdotool("mousemove", "60", "407", "click", "3");   // origin in the branches pane
      Thread.sleep(1500);
      // An Internal Error window would mean the popup failed; Escape then closes the popup, and
      // the main window must remain the only one.
      assertFalse(gui.shows("^Internal Error"));
      gui.key("Escape", 500);
      assertEquals(1, windows(gui, MAIN_WINDOW));
    }
  }
}
