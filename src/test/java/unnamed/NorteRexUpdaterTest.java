/*
 * Starts NorteRexUpdater in a child JVM under xvfb-run with its home and temporary folders
 * redirected. The tests then check the files it moved, the log it wrote and its exit code. The
 * start helper stores output and exitCode for each test to read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the updater as the program starts it to install a downloaded build, on a virtual display.
 */
public class NorteRexUpdaterTest {
  private int exitCode;
  private String output;

  private void start(File home, File tmp, String... args) throws Exception {
    // xvfb-run -a picks a free display number. java.io.tmpdir points at the test's tmp folder so
    // the marker the updater leaves there can be found.
    List<String> command = new ArrayList<>(List.of("xvfb-run", "-a", new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-Djava.io.tmpdir=" + tmp,
        "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), NorteRexUpdater.class.getName()));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(process.waitFor(120, TimeUnit.SECONDS));
    exitCode = process.exitValue();
  }

  @Test
  public void installsTheWaitingBuildAndRestartsTheProgram() throws Exception {
    File dir = Files.createTempDirectory("update").toFile();
    File pending = new File(dir, "pending"), installed = new File(dir, "installed"), home = new File(dir, "home"), tmp = new File(dir, "tmp");
    assertTrue(pending.mkdir() && installed.mkdir() && home.mkdir() && tmp.mkdir());
    Files.writeString(new File(pending, "lib.jar").toPath(), "new build");
    // The arguments are the folder holding the new build, the folder to install into, then a
    // command and its argument that the updater runs afterwards as the restart.
    start(home, tmp, pending.getPath(), installed.getPath(), "/bin/echo", "restarted");
    assertEquals(output, 0, exitCode);
    assertEquals("new build", Files.readString(new File(installed, "lib.jar").toPath()));
    // The pending folder must be gone once its content is installed.
    assertFalse(pending.exists());
    // The restart command's output reaches the updater's own output, so echo's word shows the
    // command was run.
    assertTrue(output, output.contains("restarted"));
    assertTrue(Files.readString(new File(home, ".norterex/7/updater-log.txt").toPath()).contains("Update installed."));
    assertTrue(new File(tmp, "vendor-NorteRex-root/updated").exists());
  }

  @Test
  public void refusesToRunWithoutItsTwoFolders() throws Exception {
    File dir = Files.createTempDirectory("update").toFile();
    // Only one folder is passed, and the updater must stop with exit code 2.
    start(dir, dir, dir.getPath());
    assertEquals(output, 2, exitCode);
  }
}
