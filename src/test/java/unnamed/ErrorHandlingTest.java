/*
 * Drives the program through a GuiHarness against throwaway git and hg repositories and checks how
 * failures surface. A thrown exception must raise an Internal Error dialog that can be dismissed,
 * and staging must still work afterwards. A merge conflict and a rejected push must each show
 * exactly one Command Failed dialog and no Internal Error, and a commit can be followed by a push
 * in the same window. Each test builds its repositories with the git helper, starts the program
 * with openMainWindow or gui.start, then clicks fixed screen positions and verifies the outcome
 * through git itself or through window titles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Internal Error dialog closes and the program goes on; failed commands and
 * cancellations are no internal errors; the log window contacts no avatar server while the
 * setting is off.
 */
public class ErrorHandlingTest {
  /**
   * The main window's title; tests wait for it once and focus it again whenever a dialog has been
   * dismissed and the next click must land in the main window.
   */
  private static final String MAIN_WINDOW = "NorteRex 7";

  /**
   * Runs git in the given folder with a fixed author name and e-mail passed by -c, so commits
   * succeed whatever the machine's global config holds. The output of stdout and stderr, merged,
   * is read to its end before waitFor so the child cannot block on a full pipe, then trimmed. The
   * exit code is never checked, so a failing command just returns its error text, which callers
   * compare with expected strings such as "M  a.txt".
   */
  private static String git(File repository, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    process.waitFor();
    return text;
  }

  /** A repository with a committed a.txt on master, in a new folder of dir. */
  private static File repository(File dir, String name) throws Exception {
    File repository = new File(dir, name);
    // mkdirs must create the folder anew; a name already present under dir fails the assertion.
    assertTrue(repository.mkdirs());
    git(repository, "init", "-q");
    // The identity is also written to the repository's own config, so git commands the program
    // runs itself, not only those of this helper, have an author.
    git(repository, "config", "user.name", "t");
    git(repository, "config", "user.email", "t@example.com");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    git(repository, "add", "a.txt");
    git(repository, "commit", "-q", "-m", "first");
    return repository;
  }

  /** Starts on a prepared home, waits for the main window and selects the repository in the tree. */
  private static void openMainWindow(GuiHarness gui, File repository, String... properties) throws Exception {
    // The extra -D properties are passed to gui.start together with the prepared home, and --open
    // asks the program to open the repository at start.
    gui.start(NorteRex.class, GuiHarness.preparedHome(), List.of(properties), "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(5000);             // the repository is scanned
    gui.focus(MAIN_WINDOW);
    gui.click(46, 77);              // the repository in the tree
    Thread.sleep(1500);
  }

  /** Waits for a failed command's dialog: the failure shows there once, as no internal error. */
  private static void assertCommandFailedOnly(GuiHarness gui) throws Exception {
    // Both titles are matched as prefixes; the two-second pause gives a possible Internal Error
    // time to appear before the assertion that none did.
    gui.waitForWindow("^Command Failed", 30);
    Thread.sleep(2000);
    assertFalse(gui.shows("^Internal Error"));
    gui.focus("^Command Failed");
    gui.key("Return", 1000);        // OK
    // After OK no Command Failed window may remain, so a second report of the same failure would
    // fail the test here.
    assertFalse(gui.shows("^Command Failed"));
  }

  @Test
  public void throwExceptionShowsTheInternalErrorWhichClosesAndTheProgramGoesOn() throws Exception {
    File repository = repository(Files.createTempDirectory("thrown").toFile(), "r");
    // A second line makes the working file differ from the commit, giving Stage a change to act on
    // after the error.
    Files.writeString(new File(repository, "a.txt").toPath(), "a\nb\n");
    try (GuiHarness gui = new GuiHarness()) {
      // The test relies on these two properties making the Debug menu with its Throw Exception
      // entry available.
      openMainWindow(gui, repository, "-Dnorterex.debug=true", "-Dnorterex.debug.extendedActions=true");
      gui.click(735, 12);           // Debug
      gui.click(788, 189);          // Throw Exception, below Run GC
      gui.waitForWindow("^Internal Error", 30);
      gui.focus("^Internal Error");
      gui.click(502, 354);          // Details: the error's stack trace shows over the dialog, which stays
      gui.waitForWindow("^Details", 30);
      assertTrue(gui.shows("^Internal Error"));
      gui.focus("^Details");
      gui.key("Return", 1000);      // OK
      gui.focus("^Internal Error");
      // Escape is what closes the Internal Error dialog; the following assertion checks that it is
      // really gone before the main window is used again.
      gui.key("Escape", 1000);
      assertFalse(gui.shows("^Internal Error"));
      gui.focus(MAIN_WINDOW);
      gui.click(196, 145);          // a.txt
      gui.click(266, 12);           // Local
      gui.click(310, 37);           // Stage
      // Staging finishes asynchronously, so git status is polled every 500 ms for at most 20
      // rounds, about 10 seconds; "M  a.txt" with M in the first column means the change is in the
      // index. On timeout the loop just ends and the assertion below reports it.
      for (int i = 0; i < 20 && !git(repository, "status", "--short").equals("M  a.txt"); i++) {
        Thread.sleep(500);
      }
      assertEquals("M  a.txt", git(repository, "status", "--short"));
    }
  }

  @Test
  public void aMergeWithAConflictIsReportedOnceByCommandFailed() throws Exception {
    File repository = repository(Files.createTempDirectory("merged").toFile(), "r");
    // Branch other rewrites a.txt one way and master another, so merging other into master must
    // conflict on a.txt.
    git(repository, "checkout", "-q", "-b", "other");
    Files.writeString(new File(repository, "a.txt").toPath(), "other\n");
    git(repository, "commit", "-q", "-am", "other");
    git(repository, "checkout", "-q", "master");
    Thread.sleep(1100);             // master's commit is the newer: it lists first, other second
    Files.writeString(new File(repository, "a.txt").toPath(), "main\n");
    git(repository, "commit", "-q", "-am", "main");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(59, 39);            // Merge... in the tool bar
      gui.waitForWindow("^Merge", 30);
      Thread.sleep(2000);           // the commits are listed
      gui.click(400, 456);          // other
      gui.click(515, 558);          // Create Merge-Commit
      assertCommandFailedOnly(gui);
      // The merge really ran and stopped in conflict: UU means both sides changed a.txt, and the
      // program reported this only through Command Failed.
      assertEquals("UU a.txt", git(repository, "status", "--short"));
    }
  }

  @Test
  public void aRefusedPushIsReportedOnceByCommandFailed() throws Exception {
    File dir = Files.createTempDirectory("refused").toFile();
    // remote.git is a bare repository serving as origin, and other a second clone that pushes
    // first, so the later push from r is not a fast-forward and is refused.
    File remote = new File(dir, "remote.git"), other = new File(dir, "other");
    git(dir, "init", "-q", "--bare", remote.getPath());
    File repository = repository(dir, "r");
    git(repository, "remote", "add", "origin", remote.getPath());
    git(repository, "push", "-q", "-u", "origin", "master");
    git(dir, "clone", "-q", remote.getPath(), other.getPath());
    Files.writeString(new File(other, "b.txt").toPath(), "b\n");
    git(other, "add", "b.txt");
    git(other, "commit", "-q", "-m", "theirs");
    git(other, "push", "-q");
    Files.writeString(new File(repository, "a.txt").toPath(), "ours\n");
    git(repository, "commit", "-q", "-am", "ours");
    // The remote's master before the attempt; the final assertion shows the refused push left it
    // untouched.
    String theirs = git(remote, "rev-parse", "master");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(104, 384);          // the branch master in the branches pane
      gui.click(207, 12);           // Remote
      gui.click(240, 62);           // Push
      gui.waitForWindow("^Push", 30);
      gui.key("Return", 1000);      // Push
      assertCommandFailedOnly(gui);
      assertEquals(theirs, git(remote, "rev-parse", "master"));
    }
  }

  @Test
  public void aCommitIsFollowedByAPushInTheSameWindow() throws Exception {
    File dir = Files.createTempDirectory("committed").toFile();
    File remote = new File(dir, "remote.git");
    git(dir, "init", "-q", "--bare", remote.getPath());
    File repository = repository(dir, "r");
    git(repository, "remote", "add", "origin", remote.getPath());
    // -u also makes origin/master the upstream of the local master before the program starts.
    git(repository, "push", "-q", "-u", "origin", "master");
    Files.writeString(new File(repository, "a.txt").toPath(), "second\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(196, 145);          // a.txt, the only file listed
      gui.click(266, 12);           // Local
      gui.click(310, 37);           // Stage
      // Commit needs the staged change, so the loop waits until git reports a.txt in the index.
      for (int i = 0; i < 20 && !git(repository, "status", "--short").equals("M  a.txt"); i++) {
        Thread.sleep(500);
      }
      gui.click(157, 39);           // Commit... in the tool bar
      gui.waitForWindow("^Commit", 30);
      gui.click(300, 330);          // the message
      gui.xdotool("type", "second");
      gui.click(382, 498);          // Commit
      // Polls for up to 30 rounds, about 15 seconds, until the newest commit's subject is the
      // typed message.
      for (int i = 0; i < 30 && !git(repository, "log", "-1", "--format=%s").equals("second"); i++) {
        Thread.sleep(500);
      }
      Thread.sleep(2000);           // the views load again
      // The views reloaded after the commit, and that reload must not have raised an Internal
      // Error before the push begins.
      assertFalse(gui.shows("^Internal Error"));
      gui.focus(MAIN_WINDOW);
      gui.click(104, 384);          // the branch master in the branches pane
      gui.click(207, 12);           // Remote
      gui.click(240, 62);           // Push
      gui.waitForWindow("^Push", 30);
      gui.key("Return", 1000);      // Push
      // head is the commit the push must deliver; the loop waits until the bare remote's master
      // equals it.
      String head = git(repository, "rev-parse", "master");
      for (int i = 0; i < 30 && !git(remote, "rev-parse", "master").equals(head); i++) {
        Thread.sleep(500);
      }
      assertEquals("second", git(remote, "log", "-1", "--format=%s"));
    }
  }

  @Test
  public void theLogWindowContactsNoAvatarServerWithTheSettingOff() throws Exception {
    File repository = Files.createTempDirectory("avatars").toFile();
    // An hg repository, created without the git helper, whose hg commands must exit with 0.
    assertEquals(0, new ProcessBuilder("hg", "init", repository.getPath()).start().waitFor());
    Files.writeString(new File(repository, "a").toPath(), "a\n");
    // -A adds the new file and -u gives an author with an e-mail, so the log shows a commit whose
    // author could have an avatar.
    assertEquals(0, new ProcessBuilder("hg", "-R", repository.getPath(), "commit", "-A", "-q", "-u", "t <t@example.com>", "-m", "first")
        .start().waitFor());
    File home = GuiHarness.preparedHome();
    File settings = new File(home, ".norterex/7/settings.xml");
    // Turns the stored loadGravatars value from true to false in the prepared home's settings.xml
    // by plain text replacement before the program starts.
    Files.writeString(settings.toPath(), Files.readString(settings.toPath())
        .replace("<value name=\"loadGravatars\">true", "<value name=\"loadGravatars\">false"));
    // ServerSocket(0) binds a free local port; the program is pointed at it as avatar server
    // through the serverUrl property, keeping its {0} and {1} slots.
    try (GuiHarness gui = new GuiHarness(); ServerSocket avatars = new ServerSocket(0)) {
      gui.start(NorteRex.class, home, List.of("-Dnorterex.avatar.serverUrl=http://127.0.0.1:" + avatars.getLocalPort() + "/{0}?s={1}"),
          "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);
      gui.focus("^Log ");
      gui.click(300, 132);          // the commit, whose author's avatar the details show
      // Any connection within 4 seconds makes accept return and the test fail; a
      // SocketTimeoutException means nobody connected.
      avatars.setSoTimeout(4000);
      try {
        avatars.accept().close();
        throw new AssertionError("the avatar server was contacted");
      }
      catch (SocketTimeoutException e) {
        // not contacted
      }
      // The program must also not have written the setting back as true while it ran.
      assertTrue(Files.readString(settings.toPath()).contains("<value name=\"loadGravatars\">false"));
    }
  }
}
