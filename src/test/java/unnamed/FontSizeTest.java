/*
 * Checks that raising the built-in text editors' font size in Preferences makes the main window's
 * change preview draw taller text. A scratch repository with one uncommitted edit gives the
 * preview something to show. The preview's text height is measured from a screenshot before and
 * after, and the new size must make it at least half again as tall.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The font size set in Preferences reaches the main window's changes preview.
 */
public class FontSizeTest {
  @Test
  public void theFontSizeSetInPreferencesEnlargesThePreviewsText() throws Exception {
    File repository = Files.createTempDirectory("font93").toFile();
    run(repository, "git", "init", "-q");
    Files.writeString(new File(repository, "a.txt").toPath(), "line 1\nline 2\nline 3\nline 4\nline 5\nline 6\n");
    run(repository, "git", "add", ".");
    run(repository, "git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", "c1");
    Files.writeString(new File(repository, "a.txt").toPath(), "line 1\nline 2\nline 3\nline 4\nline five\nline 6\n");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository.getPath());
      gui.waitForWindow("NorteRex 7.x - Evaluation until", 90);
      Thread.sleep(5000);             // the repository is scanned
      gui.focus("NorteRex 7");
      gui.click(60, 77);              // the repository
      gui.click(200, 145);            // a.txt: the preview shows its changes
      int before = 0;
      // Polls up to 60 times. The sleep sits in the update clause, so the first measurement is
      // immediate and the loop waits about 30 s at most for a dark row to appear.
      for (int i = 0; i < 60 && before == 0; i++, Thread.sleep(500)) {
        before = textHeight();
      }
      assertTrue("the preview shows no text", before > 0);
      gui.key("ctrl+comma", 0);
      gui.waitForWindow("^Preferences", 30);
      Thread.sleep(1000);
      gui.click(1357, 690);           // Built-in Text Editors: Size
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "20");
      gui.click(1459, 947);           // OK
      int after = 0;
      for (int i = 0; i < 40 && after < before * 3 / 2; i++, Thread.sleep(500)) {
        after = textHeight();
      }
      assertTrue("the preview's text stays " + before + " px high: " + after + " px", after >= before * 3 / 2);
    }
  }

  /** The height in pixels of the first line of text in the preview's right pane. */
  private static int textHeight() throws Exception {
    // The X display is the gui.display property, else ':' plus 90 plus gui.fork, which defaults to
    // the process id modulo 9; pid 1234 gives ':91'.
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    Process shot = new ProcessBuilder("import", "-window", "root", "-display", display, "-crop", "340x100+590+282", "png:-").start();
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(shot.getInputStream().readAllBytes()));
    shot.waitFor();
    int height = 0;
    // Rows are scanned top down, and a row counts when any pixel's mean channel value is below
    // 110. The first run of such rows is the text height, so a second line below adds nothing, and
    // no dark row gives 0.
    for (int y = 0; y < image.getHeight(); y++) {
      boolean dark = false;
      for (int x = 0; x < image.getWidth() && !dark; x++) {
        int rgb = image.getRGB(x, y);
        dark = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 110;
      }
      if (dark) {
        height++;
      }
      else if (height > 0) {
        return height;
      }
    }
    return height;
  }

  /**
   * Fails the test on a non-zero exit; the output is discarded, so nothing has to read it.
   */
  private static void run(File directory, String... command) throws Exception {
    assertEquals(0, new ProcessBuilder(command).directory(directory).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
  }
}
