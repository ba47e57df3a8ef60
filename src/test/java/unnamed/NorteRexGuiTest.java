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
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  /** Goes through the setup wizard as a user does on a first start. */
  private static void setUp(GuiHarness gui) throws Exception {
    gui.waitForWindow("Setup NorteRex", 90);
    gui.click(14, 74);            // I accept the license agreement; the evaluation is chosen
    gui.key("Return", 2000);      // Next
    gui.click(327, 99);           // this build counts as outdated: Continue Anyway
    Thread.sleep(4000);           // the executables are searched
    for (int page = 0; page < 4; page++) {
      gui.key("Return", 1500);    // SSH client, user, hosting providers, existing repositories
    }
    gui.key("Return", 1000);      // Finish
  }

  private static void assertNoUncaughtException(File home) throws Exception {
    List<String> log = Files.readAllLines(new File(home, ".norterex/7/log.txt").toPath());
    assertFalse(String.join("\n", log), log.stream().anyMatch(line -> line.contains("uncaught exception")));
  }

  @Test
  public void firstStartSetsUpOpensTheRepositoryAndExitsThenTheNextStartSkipsTheSetup() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("repo").toFile();
    assertEquals(0, new ProcessBuilder("git", "init", "-q", repository.getPath()).start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, "--open", repository.getPath());
      setUp(gui);
      gui.waitForWindow(MAIN_WINDOW, 90);
      assertTrue(new File(home, ".norterex/7/settings.xml").isFile());
      gui.click(40, 12);            // Repository menu
      gui.click(73, 63);            // Exit NorteRex
      assertTrue(Files.readString(gui.output.toPath()), gui.program.waitFor(60, TimeUnit.SECONDS));
      assertEquals(0, gui.program.exitValue());

      gui.start(NorteRex.class, home, "--open", repository.getPath());
      gui.waitForWindow(MAIN_WINDOW, 90);
      assertFalse(gui.shows("Setup NorteRex"));
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void theLogOptionOpensTheLogWindowOfTheRepository() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("logged").toFile();
    assertEquals(0, new ProcessBuilder("git", "init", "-q", repository.getPath()).start().waitFor());
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    assertEquals(0, new ProcessBuilder("git", "-C", repository.getPath(), "add", ".").start().waitFor());
    assertEquals(0, new ProcessBuilder("git", "-C", repository.getPath(), "-c", "user.name=t", "-c", "user.email=t@example.com",
        "commit", "-q", "-m", "first").start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, "--log", repository.getPath());
      setUp(gui);
      gui.waitForWindow(repository.getName() + " - Log", 90);
      Thread.sleep(3000);
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void theLogOptionOpensTheMercurialLogWindow() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File repository = Files.createTempDirectory("hg").toFile();
    assertEquals(0, new ProcessBuilder("hg", "init", repository.getPath()).start().waitFor());
    Files.writeString(new File(repository, "a").toPath(), "a\n");
    assertEquals(0, new ProcessBuilder("hg", "-R", repository.getPath(), "commit", "-A", "-q", "-u", "t", "-m", "first").start().waitFor());
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, home, "--log", repository.getPath());
      setUp(gui);
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);
      assertNoUncaughtException(home);
    }
  }

  /** Runs a version-control command in the repository and expects it to succeed. */
  private static void vcs(File repository, String... command) throws Exception {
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
      vcs(repository, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", lines.trim());
    }
    try (GuiHarness gui = new GuiHarness()) {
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
      gui.start(NorteRex.class, home, "--blame", new File(repository, "f.txt").getPath());
      setUp(gui);
      gui.waitForWindow("^Blame for f.txt", 90);
      Thread.sleep(3000);
      assertNoUncaughtException(home);
    }
  }

  @Test
  public void theStartDownloadsTheNewerBuildTheUpdateServerPublishes() throws Exception {
    File dir = Files.createTempDirectory("update").toFile();
    File home = new File(dir, "home"), tmp = new File(dir, "tmp"), build = new File(dir, "norterex-7.1.tar.gz");
    assertTrue(home.mkdir() && tmp.mkdir());
    Files.writeString(build.toPath(), "the newer build");
    Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/UpdateServer.java", "0", "7.1", "1234",
        build.getPath()).redirectErrorStream(true).start();
    try (GuiHarness gui = new GuiHarness()) {
      String port = new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine().replace("port=", "");
      gui.start(NorteRex.class, home, List.of("-Djava.io.tmpdir=" + tmp, "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port));
      setUp(gui);
      File downloaded = new File(tmp, "vendor-NorteRex-root/update-7/" + build.getName());
      for (int i = 0; i < 120 && !downloaded.isFile(); i++) {
        Thread.sleep(500);
      }
      assertTrue(Files.readString(gui.output.toPath()), downloaded.isFile());
      assertEquals("the newer build", Files.readString(downloaded.toPath()));
    }
    finally {
      server.destroyForcibly();
    }
  }
}
