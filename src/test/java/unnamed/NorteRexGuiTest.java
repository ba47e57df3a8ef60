/*
 * Drives the real program's windows end to end through GuiHarness, which starts it with a given
 * home directory and arguments, waits for windows by title, and sends clicks and keys. Each test
 * first builds its own git or Mercurial repository in temporary directories with the command-line
 * tools, then checks the result in the files or repositories afterwards. setUp must run on every
 * start with a fresh home, because the program first shows the setup wizard there. Most waits are
 * fixed sleeps or polling loops, so clicks land only after the window has reached the expected
 * state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The GUI start as a user goes through it on a fresh home: the setup wizard (licence accepted,
 * the evaluation the program offers without a key), the main window on the repository given, Exit;
 * a second start goes straight to the main window.
 */
public class NorteRexGuiTest {
  /**
   * Title text the tests wait for once the setup is done; every test that reaches the main window
   * waits on this same string.
   */
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /** Goes through the setup wizard as a user does on a first start. */
  private static void setUp(GuiHarness gui) throws Exception {
    // The click coordinates below are only valid once this window is shown, so nothing may be sent
    // before it appears.
    gui.waitForWindow("Setup NorteRex", 90);
    gui.click(14, 74);            // I accept the license agreement; the evaluation is chosen
    gui.key("Return", 2000);      // Next
    gui.click(327, 99);           // this build counts as outdated: Continue Anyway
    // A fixed pause rather than a window wait, because the page after this search keeps the same
    // window title.
    Thread.sleep(4000);           // the executables are searched
    // Four pages are accepted with their defaults; this count must match the wizard's page order
    // or the Finish press lands on the wrong page.
    for (int page = 0; page < 4; page++) {
      gui.key("Return", 1500);    // SSH client, user, hosting providers, existing repositories
    }
    gui.key("Return", 1000);      // Finish
  }

  private static void assertNoUncaughtException(File home) throws Exception {
    // readAllLines throws if the log was never written, so a program that failed before logging
    // also fails the test.
    List<String> log = Files.readAllLines(new File(home, ".norterex/7/log.txt").toPath());
    // The whole log becomes the failure message, so a failing run shows the exception's context.
    assertFalse(String.join("\n", log), log.stream().anyMatch(line -> line.contains("uncaught exception")));
  }

  /**
   * Uses one home for two starts: the first writes settings.xml through the wizard, and the second
   * must find it and skip the wizard.
   */
  @Test
  public void firstStartSetsUpOpensTheRepositoryAndExitsThenTheNextStartSkipsTheSetup() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("repo").toFile();
    // waitFor returns git's exit code, so 0 means the repository was created before the program is
    // pointed at it.
    assertEquals(0, new ProcessBuilder("git", "init", "-q", repository.getPath()).start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      setUp(gui);
      gui.waitForWindow(MAIN_WINDOW, 90);
      // The settings file shows that the first start persisted its setup; the second start below
      // depends on it.
      assertTrue(new File(home, ".norterex/7/settings.xml").isFile());
      gui.click(40, 12);            // Repository menu
      gui.click(40, 139);           // Exit NorteRex
      // waitFor with a timeout returns false while the program still runs; the program's captured
      // output is then the failure message.
      assertTrue(Files.readString(gui.output.toPath()), gui.program.waitFor(60, TimeUnit.SECONDS));
      assertEquals(0, gui.program.exitValue());

      // Same home and arguments as the first start, and no setUp call, because the wizard should
      // not appear again.
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      assertFalse(gui.shows("Setup NorteRex"));
      assertNoUncaughtException(home);
    }
  }

  /** git and Mercurial name different users: the setup asks for the user and writes it to both. */
  @Test
  public void firstStartWithDifferentGitAndMercurialUsersAsksForTheUserAndSavesItToBoth() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    Files.writeString(new File(home, ".gitconfig").toPath(), "[user]\n\tname = Ann\n\temail = ann@example.com\n");
    Files.writeString(new File(home, ".hgrc").toPath(), "[ui]\nusername = Bob <bob@example.com>\n");
    try (GuiHarness gui = new GuiHarness()) {
      // The program's child processes get the temporary home, so the .hgrc written above is the
      // one they read.
      gui.environment.put("HOME", home.getPath());   // hg reads the user's config from HOME
      gui.start(NorteRex.class, home);
      gui.waitForWindow("Setup NorteRex", 90);
      gui.click(14, 74);            // I accept the license agreement
      gui.key("Return", 2000);      // Next
      gui.click(327, 99);           // Continue Anyway
      Thread.sleep(4000);           // the executables are searched
      gui.key("Return", 1500);      // SSH client
      // The user field is empty because the two configs name different users; Cy is a third name,
      // so the test shows the typed value is written rather than either existing one.
      gui.click(380, 90);           // User Name, left empty as the two differ
      gui.xdotool("type", "Cy");
      gui.click(363, 125);          // E-Mail
      gui.xdotool("type", "cy@example.com");
      // From here on the mouse presses Next, where the other tests press Return.
      gui.click(460, 510);          // Next: hosting providers
      gui.click(460, 510);          // Next: existing repositories
      gui.click(460, 510);          // Next
      gui.click(547, 510);          // Finish
      gui.waitForWindow(MAIN_WINDOW, 90);
      // Both files must now contain the typed user, so the wizard wrote the same value into the
      // git and the Mercurial config.
      assertTrue(Files.readString(new File(home, ".gitconfig").toPath()).contains("name = Cy"));
      assertTrue(Files.readString(new File(home, ".hgrc").toPath()).contains("username = Cy <cy@example.com>"));
    }
  }

  @Test
  public void theLogOptionOpensTheLogWindowOfTheRepository() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("logged").toFile();
    assertEquals(0, new ProcessBuilder("git", "init", "-q", repository.getPath()).start().waitFor());
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    assertEquals(0, new ProcessBuilder("git", "-C", repository.getPath(), "add", ".").start().waitFor());
    // The identity is passed with -c so the commit works without any user config in the test
    // machine's home.
    assertEquals(0, new ProcessBuilder("git", "-C", repository.getPath(), "-c", "user.name=t", "-c", "user.email=t@example.com",
        "commit", "-q", "-m", "first").start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, "--log", repository.getPath());
      setUp(gui);
      // The window title is built from the repository directory's name, e.g. "logged123 - Log" for
      // a temporary directory named logged123.
      gui.waitForWindow(repository.getName() + " - Log", 90);
      // Gives the log window time to load its history, so any exception is already in the log file
      // when it is checked.
      Thread.sleep(3000);
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void theLogOptionOpensTheMercurialLogWindowUntilItClosesAndOnAWrongPathEndsAfterItsError() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("hg").toFile();
    assertEquals(0, new ProcessBuilder("hg", "init", repository.getPath()).start().waitFor());
    Files.writeString(new File(repository, "a").toPath(), "a\n");
    // -A adds the untracked file and -u sets the user, so this commit needs no user config.
    assertEquals(0, new ProcessBuilder("hg", "-R", repository.getPath(), "commit", "-A", "-q", "-u", "t", "-m", "first").start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, "--log", repository.getPath());
      setUp(gui);
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);
      assertNoUncaughtException(home);
      // The program must still be running while its only window is open.
      assertTrue(gui.program.isAlive());
      gui.focus("^Log ");
      // Closing this last window must end the program, which the next wait checks.
      gui.key("ctrl+w", 0);         // Close: the last window ends the program
      assertTrue(gui.program.waitFor(30, TimeUnit.SECONDS));

      // Reuses the home from the first start, so the wizard is skipped. The freshly created empty
      // directory is not inside any repository.
      gui.start(NorteRex.class, home, "--log", Files.createTempDirectory("notarepo").toString());
      gui.waitForWindow("^Open", 90); // "... is not located in a repository."
      gui.focus("^Open");
      // Confirming the error dialog must end the program, which the timed wait below checks.
      gui.key("Return", 0);         // OK
      assertTrue(Files.readString(gui.output.toPath()), gui.program.waitFor(30, TimeUnit.SECONDS));
    }
  }

  /** Runs a version-control command in the repository and expects it to succeed. */
  private static void vcs(File repository, String... command) throws Exception {
    // stderr is merged into stdout. The failure message is the command itself, e.g. "git init -q".
    assertEquals(String.join(" ", command), 0, new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start().waitFor());
  }

  @Test
  public void theBlameOptionOpensTheBlameOfAGitFile() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("blamed").toFile();
    vcs(repository, "git", "init", "-q");
    for (String lines : List.of("1\n2\n3\n", "1\ntwo\n3\n")) {
      Files.writeString(new File(repository, "f.txt").toPath(), lines);
      vcs(repository, "git", "add", "f.txt");
      // The commit message is the file content trimmed, e.g. "1\ntwo\n3" for the second commit.
      vcs(repository, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", lines.trim());
    }
    try (GuiHarness gui = new GuiHarness()) {
      // File.toString gives the path, and ":2" is appended to it in the same argument, e.g.
      // ".../blamed123/f.txt:2".
      gui.start(NorteRex.class, home, "--blame", new File(repository, "f.txt") + ":2");
      setUp(gui);
      gui.waitForWindow("^Blame for f.txt", 90);
      Thread.sleep(3000);
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void theBlameOptionOpensTheBlameOfAMercurialFile() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("hgblamed").toFile();
    vcs(repository, "hg", "init");
    for (String lines : List.of("1\n2\n3\n", "1\ntwo\n3\n")) {
      Files.writeString(new File(repository, "f.txt").toPath(), lines);
      vcs(repository, "hg", "commit", "-A", "-q", "-u", "t", "-m", lines.trim());
    }
    try (GuiHarness gui = new GuiHarness()) {
      // Unlike the git test, the path is passed without a ":2" suffix.
      gui.start(NorteRex.class, home, "--blame", new File(repository, "f.txt").getPath());
      setUp(gui);
      gui.waitForWindow("^Blame for f.txt", 90);
      Thread.sleep(3000);
      assertNoUncaughtException(home);
    }
  }

  private static String git(File repository, String... args) throws Exception {
    // Every git call carries a fixed identity, so commits work in a bare test environment.
    List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start();
    // All output is read before waitFor, so git cannot block on a full pipe. It is trimmed, e.g.
    // status --short gives "M  a.txt" with no trailing newline.
    String text = new String(process.getInputStream().readAllBytes()).trim();
    // A nonzero exit fails the test, with git's own output as the message.
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** Starts on the repository, goes through the setup and selects the repository in the main window. */
  private static void openMainWindow(GuiHarness gui, File repository) throws Exception {
    // Each call uses a new temporary home, so the wizard always appears and setUp is always right
    // here.
    gui.start(NorteRex.class, Files.createTempDirectory("home").toFile(), "--open", repository.getPath());
    setUp(gui);
    gui.waitForWindow(MAIN_WINDOW, 90);
    // Fixed pause while the repository is scanned; the tree click below assumes it has appeared.
    Thread.sleep(8000);             // the repository is scanned
    gui.focus("NorteRex 7");
    gui.click(46, 77);              // the repository in the tree
    Thread.sleep(2000);
  }

  @Test
  public void stageAndCommitAModifiedFileFromTheMainWindow() throws Exception {
    File repository = Files.createTempDirectory("committed").toFile();
    git(repository, "init", "-q");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    git(repository, "add", "a.txt");
    git(repository, "commit", "-q", "-m", "first");
    // The change after the commit makes a.txt the only modified file, which the click below relies
    // on.
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // a.txt, the only file listed
      gui.click(266, 12);           // Local
      gui.click(310, 37);           // Stage
      Thread.sleep(3000);
      // "M " in the first two columns means the change is in the index and not in the working
      // tree, so Stage took the whole file.
      assertEquals("M  a.txt", git(repository, "status", "--short"));
      gui.click(157, 39);           // Commit... in the tool bar
      gui.waitForWindow("^Commit", 30);
      gui.click(300, 330);          // the message
      gui.xdotool("type", "second");
      gui.click(382, 498);          // Commit
      // Polls the last commit's subject every 500 ms, at most 60 times (30 s), because the commit
      // runs after the dialog closes.
      for (int i = 0; i < 60 && !git(repository, "log", "-1", "--format=%s").equals("second"); i++) {
        Thread.sleep(500);
      }
      assertEquals("second", git(repository, "log", "-1", "--format=%s"));
      // An empty short status after trimming means nothing is left unstaged or uncommitted.
      assertEquals("", git(repository, "status", "--short"));
    }
  }

  @Test
  public void commitAModifiedFileFromTheMercurialPage() throws Exception {
    File repository = Files.createTempDirectory("hgcommitted").toFile();
    vcs(repository, "hg", "init");
    // The username goes into the repository's own hgrc because the program's home is a fresh
    // temporary one.
    Files.writeString(new File(repository, ".hg/hgrc").toPath(), "[ui]\nusername = t\n");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    vcs(repository, "hg", "commit", "-A", "-q", "-m", "first");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(300, 178);          // a.txt, modified
      gui.click(210, 39);           // Commit...
      gui.waitForWindow("^Commit", 30);
      gui.click(200, 440);          // the message
      // Selects any text already in the message field, so the typed text replaces it instead of
      // adding to it.
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", "second");
      gui.click(490, 498);          // OK
      String description = "";
      // description starts empty, so the loop always runs at least once; each pass waits 500 ms
      // and then reads the latest commit's description.
      for (int i = 0; i < 60 && !description.equals("second"); i++) {
        Thread.sleep(500);
        Process log = new ProcessBuilder("hg", "log", "-l", "1", "--template", "{desc}").directory(repository).start();
        description = new String(log.getInputStream().readAllBytes()).trim();
      }
      assertEquals("second", description);
    }
  }

  @Test
  public void cloneAGitRepositoryByTheCloneWizard() throws Exception {
    File dir = Files.createTempDirectory("cloned").toFile();
    // target is not created here, so the clone writes a new directory; home sits beside the two
    // repositories.
    File source = new File(dir, "source"), target = new File(dir, "target"), home = new File(dir, "home");
    // && short-circuits, so home is only created if source was.
    assertTrue(source.mkdir() && home.mkdir());
    git(source, "init", "-q");
    Files.writeString(new File(source, "a.txt").toPath(), "a\n");
    git(source, "add", "a.txt");
    git(source, "commit", "-q", "-m", "first");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home);
      setUp(gui);
      gui.waitForWindow(MAIN_WINDOW, 90);
      gui.focus("NorteRex 7");
      gui.click(40, 12);            // Repository
      gui.click(45, 62);            // Clone
      gui.waitForWindow("^Clone", 30);
      gui.click(290, 236);          // Repository URL
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", source.getPath());
      gui.click(692, 431);          // Next: the source is checked
      Thread.sleep(4000);
      gui.click(692, 431);          // Next: the options
      Thread.sleep(1500);
      gui.click(160, 208);          // Path
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", target.getPath());
      gui.click(779, 431);          // Finish
      // Waits up to 90 × 500 ms = 45 s for the cloned file to appear.
      for (int i = 0; i < 90 && !new File(target, "a.txt").isFile(); i++) {
        Thread.sleep(500);
      }
      assertEquals("a\n", Files.readString(new File(target, "a.txt").toPath()));
      // Equal HEAD hashes show that the clone holds the source's commit, not just a copy of the
      // file.
      assertEquals(git(source, "rev-parse", "HEAD"), git(target, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void pushTheCurrentBranchToItsRemote() throws Exception {
    File dir = Files.createTempDirectory("pushed").toFile();
    File remote = new File(dir, "remote.git"), repository = new File(dir, "repo");
    // A bare repository serves as the remote that receives the push.
    git(dir, "init", "-q", "--bare", remote.getPath());
    git(dir, "clone", "-q", remote.getPath(), repository.getPath());
    git(repository, "config", "branch.master.rebase", "false");
    Files.writeString(new File(repository, "a").toPath(), "a\n");
    git(repository, "add", "a");
    git(repository, "commit", "-q", "-m", "one");
    // -u makes master track origin/master, so the branch has a remote to push to.
    git(repository, "push", "-q", "-u", "origin", "master");
    Files.writeString(new File(repository, "b").toPath(), "b\n");
    git(repository, "add", "b");
    git(repository, "commit", "-q", "-m", "two");
    // The hash of commit "two", which exists only locally until the program pushes it.
    String head = git(repository, "rev-parse", "master");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(104, 384);          // the branch master in the branches pane
      gui.click(207, 12);           // Remote
      gui.click(240, 62);           // Push
      gui.waitForWindow("^Push", 30);
      gui.key("Return", 1000);      // Push
      // Polls the remote's master until it equals the local head, at most 60 × 500 ms.
      for (int i = 0; i < 60 && !git(remote, "rev-parse", "master").equals(head); i++) {
        Thread.sleep(500);
      }
      assertEquals(head, git(remote, "rev-parse", "master"));
    }
  }

  @Test
  public void theStartDownloadsTheNewerBuildTheUpdateServerPublishes() throws Exception {
    File dir = Files.createTempDirectory("update").toFile();
    File home = new File(dir, "home"), tmp = new File(dir, "tmp"), build = new File(dir, "norterex-7.1.tar.gz");
    assertTrue(home.mkdir() && tmp.mkdir());
    Files.writeString(build.toPath(), "the newer build");
    // The JDK's java launcher runs stubs/UpdateServer.java as a source file, with the newer
    // build's path as its last argument.
    Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/UpdateServer.java", "0", "7.1", "1234",
        build.getPath()).redirectErrorStream(true).start();
    try (GuiHarness gui = new GuiHarness()) {
      // Blocks until the server prints its first line and strips the "port=" prefix, e.g.
      // "port=40123" gives "40123".
      String port = new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine().replace("port=", "");
      // The program's temp directory points into the test directory, and its HTTP requests go
      // through the local server as proxy.
      gui.start(NorteRex.class, home, List.of("-Djava.io.tmpdir=" + tmp, "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port));
      setUp(gui);
      // The path under tmp where the build must be saved, named after the build file, e.g.
      // ".../update-7/norterex-7.1.tar.gz".
      File downloaded = new File(tmp, "vendor-NorteRex-root/update-7/" + build.getName());
      // Waits up to 120 × 500 ms = 60 s for the download, which the program starts by itself after
      // setup.
      for (int i = 0; i < 120 && !downloaded.isFile(); i++) {
        Thread.sleep(500);
      }
      assertTrue(Files.readString(gui.output.toPath()), downloaded.isFile());
      assertEquals("the newer build", Files.readString(downloaded.toPath()));
    }
    finally {
      // Runs after the harness is closed, and also when an assertion fails, so the server process
      // never outlives the test.
      server.destroyForcibly();
    }
  }
}
