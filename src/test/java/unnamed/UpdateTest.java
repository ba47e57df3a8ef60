/*
 * Installs a fake newer build through the program's own updater and checks that the program starts
 * again on the same settings. start copies the compiled classes into a temporary installation and
 * launches a stub update server as a separate Java process. It then starts the program with that
 * server as HTTP proxy and a private temp directory. confirmMessages answers message boxes until
 * the log shows enough successful downloads; upgrade then clicks the notification's link. It waits
 * on the updater's log, the installed file and a new start line in the program's log. start sets
 * the fields the other helpers read, so it runs first; stop runs in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

/**
 * The update as a user goes through it, with stubs/UpdateServer.java as the program's proxy: the
 * build it publishes is downloaded, its notification's "Upgrade NorteRex" runs the updater over an
 * installation (a copy of the classes) and the program starts again on the same settings.
 */
public class UpdateTest {
  private static final String MAIN_WINDOW = "NorteRex 7";

  private File installed, home, tmp, build;
  private Process server;
  /**
   * A StringBuffer is used because a background thread appends to it while the test reads it.
   */
  private final StringBuffer serverOutput = new StringBuffer();

  /** Waits until the file holds the text. */
  private static String waitFor(File file, String text) throws Exception {
    // Polls for up to 60 × 500 ms = 30 s. Returns "" when the file never appears, so the caller's
    // contains check then fails.
    for (int i = 0; i < 60 && !(file.isFile() && Files.readString(file.toPath()).contains(text)); i++) {
      Thread.sleep(500);
    }
    return file.isFile() ? Files.readString(file.toPath()) : "";
  }

  /** Starts the update server and the program, installed as a copy of the classes, on a home whose setup is done. */
  private void start(GuiHarness gui, boolean evaluationReminder) throws Exception {
    File dir = Files.createTempDirectory("update").toFile();
    installed = new File(dir, "classes");
    tmp = new File(dir, "tmp");
    // The name matters: the download under tmp and the file the updater installs both carry it.
    build = new File(dir, "norterex-7.1.tar.gz");
    assertTrue(tmp.mkdir());
    Files.writeString(build.toPath(), "the newer build");
    Path classes = new File("target/classes").getAbsoluteFile().toPath();
    // Files.walk gives the root first and each directory before its contents. The empty relative
    // path of the root makes the first copy create installed itself.
    try (var paths = Files.walk(classes)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Files.copy(path, installed.toPath().resolve(classes.relativize(path).toString()));
      }
    }
    // The stub server runs as a source file with this JVM's own java. Its stderr is merged so one
    // reader sees everything.
    server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/UpdateServer.java", "0", "7.1", "1234",
        build.getPath()).redirectErrorStream(true).start();
    BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream()));
    // Blocks until the server prints its first line, "port=" followed by the number.
    String port = lines.readLine().replace("port=", "");
    // Drains the rest in the background, so the server never stalls on a full pipe and its request
    // lines can be checked later.
    new Thread(() -> lines.lines().forEach(line -> serverOutput.append(line).append("\n"))).start();
    home = GuiHarness.preparedHome();
    if (evaluationReminder) { // the evaluation reminder is due again, as a day later
      File settings = new File(home, ".norterex/7/settings.xml"), notifications = new File(home, ".norterex/7/notifications.xml");
      // Sets the digits after name="reminder"> to 0, and deletes every notification line holding
      // demo-reminder up to its newline.
      Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replaceAll("name=\"reminder\">\\d+", "name=\"reminder\">0"));
      Files.writeString(notifications.toPath(), Files.readString(notifications.toPath()).replaceAll("demo-reminder.*\n", ""));
    }
    String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    // The property points at the installation only while gui.start runs. finally restores it even
    // when the start fails.
    System.setProperty("surefire.test.class.path", classPath.replace(classes.toString(), installed.getPath()));
    try {
      File repository = new File(dir, "repository");   // opened: no welcome dialog over the update's message
      // The exit code of git init must be 0 before the program opens the repository.
      assertEquals(0, new ProcessBuilder("git", "init", "-q", repository.getPath()).start().waitFor());
      // java.io.tmpdir keeps downloads inside tmp, and the proxy settings send the program's HTTP
      // traffic to the stub server.
      gui.start(NorteRex.class, home, List.of("-Djava.io.tmpdir=" + tmp, "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port),
                "--open", repository.getPath());
    }
    finally {
      System.setProperty("surefire.test.class.path", classPath);
    }
    gui.waitForWindow(MAIN_WINDOW, 90);
  }

  private static int count(File file, String text) throws Exception {
    // split with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts. For
    // example, "a.b" in "xa.b" gives ["x", ""] and a count of 1. quote makes the text literal.
    return Files.readString(file.toPath()).split(java.util.regex.Pattern.quote(text), -1).length - 1;
  }

  /**
   * The open message box on top: the program's dialogs are named NorteRex, a message box has no name (neither the root
   * nor 1x1). xdotool lists the windows bottom first; a download that ends before the check's answer is confirmed
   * opens its box over that answer, which takes no key until the box over it is closed.
   */
  private static String box(GuiHarness gui) throws Exception {
    String box = null;
    // The pattern matches an empty name or the program's dialog name with trailing spaces. Since
    // the last match is kept and xdotool lists bottom first, the result is the topmost box.
    for (String id : gui.xdotool("search", "--onlyvisible", "--name", "^(NorteRex *)?$").trim().split("\n")) {
      // An empty line, when nothing matched, gets no geometry and is skipped.
      String geometry = id.isEmpty() ? "" : gui.xdotool("getwindowgeometry", "--shell", id);
      // --shell prints a WIDTH= line. Windows 1 or 1600 wide are passed over.
      if (geometry.contains("WIDTH=") && !geometry.contains("WIDTH=1\n") && !geometry.contains("WIDTH=1600\n")) {
        box = id;
      }
    }
    return box;
  }

  /** Confirms the message boxes until the given downloads' upgrade notifications have been published and no box is left. */
  private void confirmMessages(GuiHarness gui, int downloads) throws Exception {
    File log = new File(home, ".norterex/7/log.txt");
    // Loops for at most 90 rounds. It ends only after three box-free rounds in a row once the log
    // holds the wanted number of successful downloads. Any box found resets quiet, so a late box
    // is still confirmed.
    for (int i = 0, quiet = 0; i < 90 && quiet < 3; i++) {
      String box = box(gui);
      if (box != null) {              // "The downloaded program update should be applied now." and the check's answer
        gui.xdotool("windowfocus", box);
        gui.key("Return", 500);
        quiet = 0;
      }
      else if (count(log, "Published: INFO [update-fetch-7.1-success]") >= downloads) {
        quiet++;
      }
      Thread.sleep(500);
    }
  }

  /** Clicks Upgrade NorteRex at the height given and waits until the updater has installed the build and the program runs again. */
  private void upgrade(GuiHarness gui, int y) throws Exception {
    File programLog = new File(home, ".norterex/7/log.txt");
    // Counted before the click, so a restart shows as a rise in the count.
    int starts = count(programLog, "Starting background refreshing.");
    File updaterLog = new File(home, ".norterex/7/updater-log.txt");
    gui.click(74, y);
    // Waits up to 10 s for the updater's log. A single retry click follows if it is still missing.
    for (int i = 0; i < 20 && !updaterLog.isFile(); i++) {
      Thread.sleep(500);
    }
    if (!updaterLog.isFile()) {
      gui.click(74, y);               // the click came while the notices were laid out again (seen once in a loaded run)
    }
    String log = waitFor(updaterLog, "Update installed.");
    assertTrue(log, log.contains("Update installed."));
    // The updater placed the downloaded build into the installation under its own name.
    assertEquals("the newer build", Files.readString(new File(installed, build.getName()).toPath()));
    // Polls for up to 30 s for one more start line than before the click.
    for (int i = 0; i < 60 && count(programLog, "Starting background refreshing.") == starts; i++) {
      Thread.sleep(500);
    }
    gui.waitForWindow(MAIN_WINDOW, 60);  // started again from the installation, its settings read
    assertFalse(gui.shows("Setup NorteRex"));
    // The log must not hold the XML parser's truncated-input error, which shows the settings were
    // read whole.
    assertFalse(Files.readString(programLog.toPath()), Files.readString(programLog.toPath()).contains("Premature end of file"));
  }

  /** Ends the program that the updater started again, and the server. */
  private void stop() {
    // Kills every process whose command line has this test's user home followed by a space. The
    // space keeps a home that is a prefix of another from matching.
    ProcessHandle.allProcesses().filter(process -> process.info().commandLine().orElse("").contains("-Duser.home=" + home + " "))
        .forEach(ProcessHandle::destroyForcibly);
    server.destroyForcibly();
  }

  @Test
  public void theUpgradeLinkBelowTheEvaluationReminderInstallsTheDownloadAndRestartsOnTheSameSettings() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, true);
      confirmMessages(gui, 1);
      // The download lands under tmp, which start made the program's java.io.tmpdir.
      File downloaded = new File(tmp, "vendor-NorteRex-root/update-7/" + build.getName());
      assertEquals("the newer build", Files.readString(downloaded.toPath()));
      assertTrue(serverOutput.toString(), serverOutput.toString().contains("/autoupdated?"));  // told of the finished download
      upgrade(gui, 578);               // the second notification's link line, below the evaluation reminder
    }
    finally {
      stop();
    }
  }

  @Test
  public void checkForNewVersionDownloadsAgainAndLeavesTheUpgradeNotification() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, false);
      // Confirms the start's download before the check, so the check below must reach a second
      // success line.
      confirmMessages(gui, 1);         // the start downloads the build
      gui.focus(MAIN_WINDOW);
      gui.click(683, 12);              // Help
      gui.click(762, 88);              // Check for New Version: "NorteRex 7.1 is available", downloaded again
      confirmMessages(gui, 2);
      upgrade(gui, 539);
      gui.focus(MAIN_WINDOW);          // started again and offered the same build (the download is no real build)
      gui.click(683, 12);              // Help
      gui.click(762, 88);              // Check for New Version: "NorteRex 7.1 is available"
      String box = null;
      // Polls for up to 30 s for the check's answer box.
      for (int i = 0; i < 60 && (box = box(gui)) == null; i++) {
        Thread.sleep(500);
      }
      gui.xdotool("windowfocus", box);
      gui.key("Return", 1500);         // OK: the offer's notice is still there
      File downloaded = new File(tmp, "vendor-NorteRex-root/update-7/" + build.getName());
      // The upgrade consumed the earlier download, so the file reappears only through the notice's
      // Download.
      assertFalse(downloaded.isFile());  // installed by the upgrade
      gui.click(47, 573);              // its Download
      // Polls for up to 30 s for the new download.
      for (int i = 0; i < 60 && !downloaded.isFile(); i++) {
        Thread.sleep(500);
      }
      assertTrue(downloaded.isFile());
    }
    finally {
      stop();
    }
  }
}
