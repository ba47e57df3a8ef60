package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The git log window as a user works in it (--log DIR).
 */
public class Issue100Test {
  private static String git(File dir, String... args) throws Exception {
    List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A repository with the commits "one", "two", "three", one file each. */
  private static File repository() throws Exception {
    File dir = Files.createTempDirectory("logged").toFile();
    git(dir, "init", "-q");
    for (String name : List.of("one", "two", "three")) {
      Files.writeString(new File(dir, name + ".txt").toPath(), name + "\n");
      git(dir, "add", ".");
      git(dir, "commit", "-q", "-m", name);
    }
    return dir;
  }

  @Test
  public void theCommitPopupResetsTheBranchToTheCommit() throws Exception {
    File repository = repository();
    String target = git(repository, "rev-parse", "HEAD~1");
    try (GuiHarness gui = new GuiHarness()) {
      File home = GuiHarness.preparedHome();
      gui.start(NorteRex.class, home, "--log", repository.getPath());
      gui.waitForWindow(repository.getName() + " - Log", 90);
      Thread.sleep(4000);
      gui.focus(repository.getName() + " - Log");
      gui.xdotool("mousemove", "300", "125", "click", "3"); // the second row, "two": its popup
      Thread.sleep(1500);
      gui.click(375, 420);          // Reset...
      gui.waitForWindow("^Reset", 20);
      gui.key("Return", 3000);      // Reset ('mixed')
      assertEquals(target, git(repository, "rev-parse", "HEAD"));
      assertFalse(Files.readString(new File(home, ".norterex/7/log.txt").toPath()).contains("uncaught exception"));
    }
  }
}
