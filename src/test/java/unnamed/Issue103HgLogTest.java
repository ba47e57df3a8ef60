package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Issue 103: the Mercurial log window's panes, on a repository of two commits: a.txt and b.txt
 * added, then a.txt changed.
 */
public class Issue103HgLogTest {
  /** Runs hg in the folder; fails on a non-zero exit. */
  private static void hg(File dir, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("hg", "--config", "ui.username=t"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String text = new String(process.getInputStream().readAllBytes()).trim();
    assertEquals(text, 0, process.waitFor());
  }

  private static File repository() throws Exception {
    File repository = Files.createTempDirectory("hglog").toFile();
    hg(repository, "init");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\n");
    Files.writeString(new File(repository, "b.txt").toPath(), "b\n");
    hg(repository, "commit", "-A", "-m", "first");
    Files.writeString(new File(repository, "a.txt").toPath(), "a\na\n");
    hg(repository, "commit", "-m", "second");
    return repository;
  }

  /** Lets the last test's display and program end before the next test starts its own on the same number. */
  @After
  public void letTheDisplayEnd() throws Exception {
    Thread.sleep(2000);
  }

  /** The changes pane's text, selected from its end and copied (Ctrl+Insert), once it holds the expected diff. */
  private static String changesPane(GuiHarness gui, String expected) throws Exception {
    String text = "";
    for (int i = 0; i < 20 && !text.contains(expected); i++) {
      gui.click(300, 550);          // the changes pane, below the commits
      gui.key("shift+ctrl+Home", 300);
      gui.key("ctrl+Insert", 500);
      ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
          System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), Issue96Test.Clipboard.class.getName());
      builder.environment().put("DISPLAY", System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9)))));
      Process process = builder.start();
      text = new String(process.getInputStream().readAllBytes());
      process.waitFor();
    }
    return text;
  }

  @Test
  public void theChangesPaneShowsTheDiffOfTheFileSelectedInACommit() throws Exception {
    File repository = repository();
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow("^Log ", 90);
      Thread.sleep(3000);           // the commits are listed
      gui.click(185, 132);          // second
      gui.click(1060, 185);         // a.txt in its files
      assertEquals("Changes of a.txt\n\n@@ -1 +1,2 @@\n a\n+a\n", changesPane(gui, "+a"));
      gui.click(185, 155);          // first
      gui.click(1060, 208);         // b.txt, the second of its files
      assertEquals("Changes of b.txt\n\n@@ -0,0 +1 @@\n+b\n", changesPane(gui, "+b"));
    }
  }
}
