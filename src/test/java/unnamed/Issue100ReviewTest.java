package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The log window's Review > Configure: the review database of a repository and of its remote.
 */
public class Issue100ReviewTest {
  /** What git prints, once it contains the expected text or after 30 s; a failing git prints nothing. */
  private static String waitForGit(String expected, File dir, String... args) throws Exception {
    String text = "";
    for (int i = 0; i < 60 && !text.contains(expected); i++) {
      Thread.sleep(500);
      try {
        text = Issue100Test.git(dir, args);
      }
      catch (AssertionError e) {
        text = "";
      }
    }
    return text;
  }

  /** Opens Review > Configure... and waits for its first window. */
  private static void configure(GuiHarness gui, String title) throws Exception {
    gui.click(560, 12);             // Review
    gui.click(590, 191);            // Configure...
    gui.waitForWindow(title, 30);
  }

  @Test
  public void configureInitializesTheDatabaseWhoseUsersEditUsersRemoves() throws Exception {
    File repository = Issue100Test.repository();
    try (GuiHarness gui = new GuiHarness()) {
      Issue100Test.openLog(gui, repository, repository.getName() + " - Log");
      configure(gui, "^Configure Review System");
      gui.key("Return", 0);         // Initialize
      gui.waitForWindow("^Configure Users", 30);
      int untitled = gui.xdotool("search", "--onlyvisible", "--name", "^$").split("\n").length;
      gui.click(875, 257);          // Add..., whose window has no title
      for (int i = 0; i < 40 && gui.xdotool("search", "--onlyvisible", "--name", "^$").split("\n").length <= untitled; i++) {
        Thread.sleep(500);
      }
      gui.xdotool("type", "Bob Builder");
      gui.key("Tab", 200);
      gui.xdotool("type", "bob@example.com");
      gui.key("Tab", 200);
      gui.xdotool("type", "bob");   // an alias
      gui.key("Return", 1000);
      gui.click(779, 568);          // OK: Bob and the commits' author
      assertTrue(waitForGit("users/t@example.com", repository, "ls-tree", "-r", "--name-only", "refs/meta/norterex/reviews").contains("users/bob@example.com"));
      configure(gui, "^Configure Review Database");
      gui.key("Return", 0);         // Edit Users
      gui.waitForWindow("^Edit Users", 30);
      gui.click(300, 309);          // the second user, t@example.com
      gui.click(875, 335);          // Remove
      gui.click(779, 568);          // OK
      String users = "users/t@example.com";
      for (int i = 0; i < 60 && users.contains("users/t@example.com"); i++) {
        Thread.sleep(500);
        users = Issue100Test.git(repository, "ls-tree", "-r", "--name-only", "refs/meta/norterex/reviews");
      }
      assertTrue(users, users.contains("users/bob@example.com") && !users.contains("users/t@example.com"));
    }
  }

  @Test
  public void configureOfACloneStartsFromTheRemotesDatabase() throws Exception {
    File remote = Files.createTempDirectory("remote").toFile();
    Issue100Test.git(remote, "init", "-q", "--bare");
    File origin = Issue100Test.repository();
    Issue100Test.git(origin, "push", "-q", remote.getPath(), "HEAD:refs/heads/master", "HEAD~1:refs/meta/norterex/reviews");
    String database = Issue100Test.git(origin, "rev-parse", "HEAD~1");  // the remote's review database
    File clone = new File(Files.createTempDirectory("clones").toFile(), "clone");
    Issue100Test.git(remote, "clone", "-q", remote.getPath(), clone.getPath());
    try (GuiHarness gui = new GuiHarness()) {
      Issue100Test.openLog(gui, clone, "clone - Log");
      configure(gui, "^Configure Review System");
      gui.key("Return", 0);         // Initialize from 'origin'
      assertEquals(database, waitForGit(database, clone, "rev-parse", "refs/meta/norterex/reviews"));
    }
  }
}
