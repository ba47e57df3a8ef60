package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Issue97Test.commit;
import static unnamed.Issue97Test.git;
import static unnamed.Issue97Test.openMainWindow;
import static unnamed.Issue97Test.repository;
import static unnamed.Issue97Test.waitUntil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Issue 97's later jobs, beside Issue97Test (which already takes long): the branch's Push To with
 * Force pushing, and a stash's files.
 */
public class Issue97StashTest {
  @Test
  public void forcePushToAsksFirst() throws Exception {
    File repository = repository(Files.createTempDirectory("pushtoforce").toFile());
    git(repository, "reset", "-q", "--hard", "HEAD~1");
    commit(repository, "c", "diverged");   // master diverged from origin's
    File remote = new File(repository, "../remote.git");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 407);          // master in the branches pane
      gui.key("ctrl+shift+u", 2000); // Remote > Push To
      gui.click(356, 350);          // Force pushing: asked
      gui.click(433, 102);          // Cancel: the box is unchecked again
      gui.click(356, 350);          // Force pushing: asked again
      gui.click(350, 102);          // Force-Push
      gui.click(519, 386);          // Push
      waitUntil(() -> git(remote, "log", "-1", "--format=%s").equals("diverged"));
      assertEquals(git(repository, "rev-parse", "master"), git(remote, "rev-parse", "master"));
    }
  }
}
