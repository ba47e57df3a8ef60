package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The log window's Review > Configure: the review database of a repository and of its remote; a
 * review pull request integrated, and closed ones shown and hidden.
 */
public class ReviewTest {
  /** What git prints, once it contains the expected text or after 30 s; a failing git prints nothing. */
  private static String waitForGit(String expected, File dir, String... args) throws Exception {
    String text = "";
    for (int i = 0; i < 60 && !text.contains(expected); i++) {
      Thread.sleep(500);
      try {
        text = GitLogTest.git(dir, args);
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
    File repository = GitLogTest.repository();
    try (GuiHarness gui = new GuiHarness()) {
      GitLogTest.openLog(gui, repository, repository.getName() + " - Log");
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
        users = GitLogTest.git(repository, "ls-tree", "-r", "--name-only", "refs/meta/norterex/reviews");
      }
      assertTrue(users, users.contains("users/bob@example.com") && !users.contains("users/t@example.com"));
    }
  }

  @Test
  public void configureOfACloneStartsFromTheRemotesDatabase() throws Exception {
    File remote = Files.createTempDirectory("remote").toFile();
    GitLogTest.git(remote, "init", "-q", "--bare");
    File origin = GitLogTest.repository();
    GitLogTest.git(origin, "push", "-q", remote.getPath(), "HEAD:refs/heads/master", "HEAD~1:refs/meta/norterex/reviews");
    String database = GitLogTest.git(origin, "rev-parse", "HEAD~1");  // the remote's review database
    File clone = new File(Files.createTempDirectory("clones").toFile(), "clone");
    GitLogTest.git(remote, "clone", "-q", remote.getPath(), clone.getPath());
    try (GuiHarness gui = new GuiHarness()) {
      GitLogTest.openLog(gui, clone, "clone - Log");
      configure(gui, "^Configure Review System");
      gui.key("Return", 0);         // Initialize from 'origin'
      assertEquals(database, waitForGit(database, clone, "rev-parse", "refs/meta/norterex/reviews"));
    }
  }

  /**
   * Review > Create Pull Request of feature into main again: the dialog names the first one, offers
   * no pull request of feature into itself, and its Create adds none.
   */
  @Test
  public void createPullRequestRefusesASecondOneOfTheSameBranches() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      File work = pullRequestLog(gui, "t@example.com");
      String reviews = GitLogTest.git(work, "rev-parse", "refs/meta/norterex/reviews");
      gui.xdotool("windowraise", gui.waitForWindow("NorteRex 7", 10));  // the main window, over the log
      gui.focus("NorteRex 7");
      gui.click(47, 77);
      gui.click(74, 407);           // the branch feature, below the Pull Requests row
      gui.click(560, 12);
      gui.click(626, 37);           // Review > Create Pull Request...
      gui.waitForWindow("Create Pull Request", 20);
      gui.click(496, 290);          // Message (to main)
      gui.xdotool("type", "Review it again");
      gui.click(530, 207);          // the target branches
      gui.click(368, 238);          // their first one: main alone, not feature
      gui.click(610, 483);          // Create, disabled
      Thread.sleep(3000);
      assertTrue(gui.shows("Create Pull Request"));
      assertEquals(reviews, GitLogTest.git(work, "rev-parse", "refs/meta/norterex/reviews"));
    }
  }
  /**
   * A clone of a remote with main and feature whose review database is initialized from the main
   * window (Review > Configure), with a pull request of feature into main made by the author there;
   * then the clone's log (as t@example.com), with its pull request row at (100, 118).
   */
  private static File pullRequestLog(GuiHarness gui, String author) throws Exception {
    File dir = Files.createTempDirectory("reviews").toFile(), work = new File(dir, "work");
    HostingProvidersTest.repositories(dir, "remote");
    GitLogTest.git(dir, "clone", "-q", new File(dir, "served/remote.git").getPath(), "work");
    GitLogTest.git(work, "branch", "-q", "--track", "feature", "origin/feature");
    GitLogTest.git(work, "config", "user.email", author);
    gui.start(NorteRex.class, GuiHarness.preparedHome(), java.util.List.of("--add-opens", "java.base/java.lang=ALL-UNNAMED"), "--open", work.getPath());  // the markdown parser (README)
    gui.waitForWindow("NorteRex 7", 90);
    Thread.sleep(3000);
    gui.focus("NorteRex 7");
    gui.click(47, 77);              // the repository
    gui.click(560, 12);
    gui.click(593, 63);             // Review > Configure...
    gui.waitForWindow("^Configure Review System", 30);
    gui.key("Return", 0);           // Initialize
    gui.waitForWindow("^Configure Users", 30);
    gui.click(682, 495);            // OK
    waitForGit("users/", work, "ls-tree", "-r", "--name-only", "refs/meta/norterex/reviews");
    gui.click(74, 384);             // the branch feature
    gui.click(560, 12);
    gui.click(626, 37);             // Review > Create Pull Request...
    gui.waitForWindow("Create Pull Request", 20);
    gui.click(496, 290);            // Message (to main)
    gui.xdotool("type", "Review the feature");
    gui.click(610, 483);            // Create
    waitForGit("Review the feature", work, "log", "--format=%s", "refs/meta/norterex/reviews");
    GitLogTest.git(work, "config", "user.email", "t@example.com");
    gui.click(47, 77);
    gui.click(905, 39);             // Log
    gui.waitForWindow("work - Log", 60);
    Thread.sleep(3000);
    gui.click(11, 95);              // Pull Requests, expanded
    return work;
  }

  /** Opens the popup of the pull request's row and clicks its entry at y. */
  private static void pullRequestMenu(GuiHarness gui, int y) throws Exception {
    gui.click(100, 118);
    gui.xdotool("click", "3");
    Thread.sleep(1000);
    gui.click(150, y);
  }

  /** Whether the log's branches tree shows a row at y (dark pixels of its text), read from the screen. */
  private static boolean rowAt(GuiHarness gui, int y) throws Exception {
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    Process shot = new ProcessBuilder("import", "-window", gui.waitForWindow("work - Log", 10), "-display", display, "png:-").start();
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(shot.getInputStream().readAllBytes()));
    for (int x = 45; x < 150; x++) {
      for (int row = y - 5; row <= y + 5; row++) {
        int rgb = image.getRGB(x, row);
        if (((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 110) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void theReviewCommentsPreviewShowsCodeInBoldWhereItIsBold() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      pullRequestLog(gui, "t@example.com");
      pullRequestMenu(gui, 311);    // Review
      gui.waitForWindow("^Review", 20);
      gui.click(590, 510);          // Comment: its preview below shows the code plain, then bold
      gui.xdotool("type", "**a** `mmmm`\n**a `mmmm`**");
      Thread.sleep(3000);
      int plain = darkPixels(576), bold = darkPixels(595);
      assertTrue("the bold code's line has " + bold + " dark pixels, the plain one's " + plain, bold > plain * 6 / 5);
    }
  }

  /** The dark pixels of the screen's 17 rows from y, across the Review dialog's comment preview. */
  private static int darkPixels(int y) throws Exception {
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    Process shot = new ProcessBuilder("import", "-window", "root", "-display", display, "-crop", "400x17+387+" + y, "png:-").start();
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(shot.getInputStream().readAllBytes()));
    int dark = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int row = 0; row < image.getHeight(); row++) {
        int rgb = image.getRGB(x, row);
        dark += ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 110 ? 1 : 0;
      }
    }
    return dark;
  }

  @Test
  public void integrateASquashOfTheFeatureIntoMainAndDeleteTheFeature() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      File work = pullRequestLog(gui, "t@example.com");
      String feature = GitLogTest.git(work, "rev-parse", "feature");
      pullRequestMenu(gui, 261);    // Integrate
      gui.waitForWindow("^Integrate", 20);
      gui.click(337, 304);          // Create simple commit (squash)
      gui.click(731, 536);          // OK, with Delete source branch 'feature'
      String main = waitForGit("Integrate pull request", work, "log", "-1", "--format=%s", "main");
      assertTrue(main, main.startsWith("Integrate pull request") && main.endsWith("Review the feature"));
      assertEquals("", GitLogTest.git(work, "diff", feature, "main"));
      assertEquals(1, GitLogTest.git(work, "log", "-1", "--format=%p", "main").split(" ").length);
      assertEquals("main", GitLogTest.git(work, "branch", "--format=%(refname:short)"));
    }
  }

  @Test
  public void integrateRefusesAnEmptyMessageThenMergesWithTheTypedOne() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      File work = pullRequestLog(gui, "bob@example.com");
      String main = GitLogTest.git(work, "rev-parse", "main");
      pullRequestMenu(gui, 261);    // Integrate, by Create merge commit
      gui.waitForWindow("^Integrate", 20);
      gui.click(590, 410);          // the message, emptied
      gui.key("ctrl+End", 200);
      gui.key("shift+ctrl+Home", 200);
      gui.key("BackSpace", 1000);
      gui.click(731, 536);          // OK, disabled
      Thread.sleep(2000);
      assertTrue(gui.shows("^Integrate"));
      assertEquals(main, GitLogTest.git(work, "rev-parse", "main"));
      gui.click(590, 410);
      gui.xdotool("type", "Merge the reviewed feature");
      gui.click(731, 536);          // OK
      assertEquals("Merge the reviewed feature", waitForGit("Merge the reviewed feature", work, "log", "-1", "--format=%s", "main"));
      assertEquals(2, GitLogTest.git(work, "log", "-1", "--format=%p", "main").split(" ").length);
    }
  }

  @Test
  public void showClosedPullRequestsListsAClosedOneOfAnotherAuthorAndHidesItAgain() throws Exception {
    try (GuiHarness gui = new GuiHarness()) {
      File work = pullRequestLog(gui, "bob@example.com");
      pullRequestMenu(gui, 363);    // Close
      gui.waitForWindow("^Close Pull Request", 20);
      gui.click(657, 479);          // Close
      waitForGit("Update", work, "log", "-1", "--format=%s", "refs/meta/norterex/reviews");
      Thread.sleep(3000);           // the closed one is hidden: HEAD, Local Branches, feature, main, origin
      assertFalse(rowAt(gui, 187));
      gui.click(560, 12);
      gui.click(640, 165);          // Review > Show Closed Pull Requests: the Pull Requests row above them
      Thread.sleep(3000);
      assertTrue(rowAt(gui, 187));
      gui.click(560, 12);
      gui.click(640, 165);          // unticked
      Thread.sleep(3000);
      assertFalse(rowAt(gui, 187));
      configure(gui, "^Configure Review Database");
      gui.click(78, 106);           // Initialize a Remote: origin gets the closed one
      gui.click(400, 171);          // OK
      gui.waitForWindow("^Initialize Remote", 20);
      gui.click(731, 446);          // OK, origin
      waitForGit("reviews", new File(work, "../served/remote.git"), "for-each-ref");
      gui.click(560, 12);
      gui.click(640, 165);          // Show Closed Pull Requests
      Thread.sleep(3000);
      gui.click(11, 95);            // Pull Requests, expanded
      pullRequestMenu(gui, 261);    // Delete, which origin doesn't know yet
      gui.waitForWindow("^Delete Pull Request", 20);
      gui.click(612, 427);          // Delete
      waitForGit("Delete pull request", work, "log", "-1", "--format=%s", "refs/meta/norterex/reviews");
      gui.click(560, 12);
      gui.click(640, 165);          // unticked: still a closed one, hidden
      Thread.sleep(3000);
      assertFalse(rowAt(gui, 187));
    }
  }
}
