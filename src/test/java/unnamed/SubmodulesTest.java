/*
 * Exercises submodule commands and git-flow through the GUI on throwaway repositories, then checks
 * the outcome with git. The git helper adds a fixed identity and the FILE_PROTOCOL environment to
 * every call, and start gives the program that same environment, so both can use local submodule
 * paths as URLs. repository, superproject, initializedClone, flowRepository and commitOn build the
 * fixtures before the program starts. submoduleMenu and flowMenu reach entries by keys and clicks,
 * while selectInTree retries until the isSelected screen probe sees the row highlighted. awaitGit
 * and awaitFile poll, because the program carries out commands in the background.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * Submodules (clone with them, add, initialize, sync, reset, deinit, unregister) and
 * git-flow. git refuses local submodule URLs unless protocol.file.allow is set: the program gets it
 * in its environment (GIT_CONFIG_COUNT), so neither this machine's nor the user's config changes.
 */
public class SubmodulesTest {
  private static final String MAIN_WINDOW = "NorteRex 7";
  /**
   * git reads GIT_CONFIG_COUNT settings from the environment, pairing GIT_CONFIG_KEY_n with
   * GIT_CONFIG_VALUE_n for each n below the count; here that is the single setting with index 0.
   */
  private static final Map<String, String> FILE_PROTOCOL = Map.of("GIT_CONFIG_COUNT", "1", "GIT_CONFIG_KEY_0", "protocol.file.allow", "GIT_CONFIG_VALUE_0", "always");

  /** Runs git in the folder, allowing local submodule URLs, and gives its output; fails on a non-zero exit. */
  static String git(File dir, String... args) throws Exception {
    // Five fixed words come first and the caller's arguments follow; for example, args {"status"}
    // gives a command of 6 elements.
    String[] command = new String[args.length + 5];
    // The -c identity lets commits succeed whatever user configuration the machine has.
    System.arraycopy(new String[]{"git", "-c", "user.name=t", "-c", "user.email=t@example.com"}, 0, command, 0, 5);
    System.arraycopy(args, 0, command, 5, args.length);
    // stderr is merged into the output, so a failing command's error becomes the assertion
    // message.
    ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
    builder.environment().putAll(FILE_PROTOCOL);
    Process process = builder.start();
    // The output is read before waitFor, so a full pipe cannot block git. trim strips the leading
    // space of the first line too; that is why the expected submodule status below starts the
    // first line with a hash and the second with a space.
    String text = new String(process.getInputStream().readAllBytes()).trim();
    // A non-zero exit fails the test at once, with git's output as the message.
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** A repository in the folder with one committed file of its name. */
  private static File repository(File dir, String name) throws Exception {
    File repository = new File(dir, name);
    // -b master fixes the branch name, so later references to master hold whatever git's default
    // is.
    git(dir, "init", "-q", "-b", "master", name);
    // Each repository's file holds its own name and a newline, which tests compare later, for
    // example "extra\n".
    Files.writeString(new File(repository, name + ".txt").toPath(), name + "\n");
    git(repository, "add", ".");
    git(repository, "commit", "-q", "-m", name);
    return repository;
  }

  /** A repository 'super' with the submodules lib and lib2, committed. */
  private static File superproject(File dir) throws Exception {
    File superproject = repository(dir, "super");
    for (String name : new String[]{"lib", "lib2"}) {
      // lib and lib2 are siblings of super in dir, so their paths become the URLs that the sync
      // test compares with new File(dir, "lib").getPath().
      git(superproject, "submodule", "-q", "add", repository(dir, name).getPath(), name);
    }
    git(superproject, "commit", "-q", "-m", "submodules");
    return superproject;
  }

  /** Starts the program on a home whose setup is done, with local submodule URLs allowed, opening the folder if one is given. */
  private static void start(GuiHarness gui, File open) throws Exception {
    // This must be set before start, so the program's process inherits it.
    gui.environment.putAll(FILE_PROTOCOL);
    gui.start(NorteRex.class, GuiHarness.preparedHome(), open == null ? new String[0] : new String[]{"--open", open.getPath()});
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(2000);
    gui.focus(MAIN_WINDOW);
  }

  /**
   * Polls up to 60 × 500 ms and returns quietly on a timeout, so the caller's next assertion
   * reports the failure.
   */
  private static void awaitFile(File file) throws Exception {
    for (int i = 0; i < 60 && !file.exists(); i++) {
      Thread.sleep(500);
    }
  }

  /** A clone of a new superproject in the folder, with its submodules lib and lib2 initialized. */
  private static File initializedClone(File dir) throws Exception {
    // The clone registers lib and lib2 but leaves their directories empty until the update below.
    git(dir, "clone", "-q", superproject(dir).getPath(), "work");
    File work = new File(dir, "work");
    // Checks out each submodule at its registered commit, which leaves the submodule's HEAD
    // detached.
    git(work, "submodule", "-q", "update", "--init");
    return work;
  }

  /** Selects the repository's submodule of the given row (1 for lib, 2 for lib2) in the repositories tree, as often as a scan rebuilds the tree before. */
  private static void selectInTree(GuiHarness gui, int row) throws Exception {
    // Rows are 23 px apart below the repository at y 77, so row 1 is y 100 and row 2 is y 123. If
    // the row is not already selected, a refresh makes the submodules appear as children first.
    if (!isSelected(77 + 23 * row)) {
      gui.click(46, 77);            // the repository, refreshed (F5): its submodules show in the tree
      gui.key("F5", 3000);
    }
    // Tries up to 20 times, because a scan can rebuild the tree and lose the expansion or
    // selection between clicks.
    for (int i = 0; i < 20 && !isSelected(77 + 23 * row); i++) {
      gui.click(19, 77);            // the repository's expander
      gui.click(58, 77 + 23 * row);
    }
    Thread.sleep(1000);
  }

  /** Whether the repositories tree's row at the height shows as selected (blue). */
  private static boolean isSelected(int y) throws Exception {
    // Uses the same display rule as rowAt in ReviewTest; for example, pid 1234 with no properties
    // gives ":91".
    String display = System.getProperty("gui.display", ":" + (90 + Integer.getInteger("gui.fork", (int) (ProcessHandle.current().pid() % 9))));
    // Crops the root window to the single pixel at x 150 and the given y, so the PNG holds one
    // pixel.
    Process shot = new ProcessBuilder("import", "-window", "root", "-display", display, "-crop", "1x1+150+" + y, "png:-").start();
    int rgb = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(shot.getInputStream().readAllBytes())).getRGB(0, 0);
    shot.waitFor();
    // Selected means strong blue and little red; for example, (50, 100, 200) passes, while white
    // (255, 255, 255) fails on red.
    return (rgb & 255) > 180 && (rgb >> 16 & 255) < 120;
  }

  /** Remote > Submodule, then the keys from its first entry, and Return. */
  private static void submoduleMenu(GuiHarness gui, String... keys) throws Exception {
    // The keys are counted from Initialize: for a selected submodule, Down is Synchronize, two
    // Downs Reset, Up Unregister and two Ups Deinit, while for a repository with Reset disabled,
    // two Downs already reach Add.
    gui.click(207, 12);           // Remote
    gui.key("Up", 300);           // Properties
    gui.key("Up", 300);           // Submodule
    gui.key("Right", 800);        // its Initialize
    for (String key : keys) {
      gui.key(key, 300);
    }
    gui.key("Return", 1000);
  }

  /** Waits until the command's output in the folder is the expected text, and checks it. */
  private static void awaitGit(String expected, File dir, String... args) throws Exception {
    // Each round compares the full trimmed output; because git() asserts a zero exit, a failing
    // command ends the test rather than being retried.
    for (int i = 0; i < 60 && !expected.equals(git(dir, args)); i++) {
      Thread.sleep(500);
    }
    // Runs once more, so that a failure reports the actual output.
    assertEquals(expected, git(dir, args));
  }

  @Test
  public void cloneWithIncludeSubmodulesInitializesEachSubmodule() throws Exception {
    File dir = Files.createTempDirectory("clone").toFile(), target = new File(dir, "clone");
    File superproject = superproject(dir);
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, null);
      gui.key("shift+ctrl+o", 2000);  // Repository > Clone
      gui.click(105, 279);          // Local Git or Mercurial repository
      gui.click(300, 302);
      gui.xdotool("type", superproject.getPath());
      // The same Next button is clicked twice, once for each wizard page.
      gui.click(692, 431);          // Next: the options, Include Submodules is on
      Thread.sleep(3000);
      gui.click(692, 431);          // Next: the path
      Thread.sleep(1500);
      gui.click(160, 208);
      // Selects the proposed path so the typed path replaces it.
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", target.getPath());
      gui.click(779, 431);          // Finish
      // lib2 is the last submodule, so its file showing up suggests the clone has finished.
      awaitFile(new File(target, "lib2/lib2.txt"));
      String lib = git(new File(dir, "lib"), "rev-parse", "HEAD"), lib2 = git(new File(dir, "lib2"), "rev-parse", "HEAD");
      // submodule status prints a state character, the hash, the path and the describe name; trim
      // removes the first line's leading space, but the second line keeps it.
      awaitGit(lib + " lib (heads/master)\n " + lib2 + " lib2 (heads/master)", target, "submodule", "status");
    }
  }

  @Test
  public void addRegistersANestedRepositoryAsSubmodule() throws Exception {
    File dir = Files.createTempDirectory("register").toFile(), work = repository(dir, "work");
    // A repository nested inside work that is not yet a submodule.
    File nested = repository(work, "nested");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);            // the repository: its files list shows nested as a nested root
      Thread.sleep(1500);
      gui.click(200, 145);          // nested
      submoduleMenu(gui, "Down", "Down", "Down");  // Add
      gui.waitForWindow("Register Submodule", 30);
      gui.key("Return", 1000);      // OK: the URL is the nested repository's directory
      // "A " on both entries means .gitmodules and the nested entry are both staged as additions.
      awaitGit("A  .gitmodules\nA  nested", work, "status", "--short");
      // The URL recorded is the nested repository's own path.
      assertEquals(nested.getPath(), git(work, "config", "-f", ".gitmodules", "submodule.nested.url"));
    }
  }

  @Test
  public void addClonesANewSubmoduleIntoTheSelectedRepository() throws Exception {
    File dir = Files.createTempDirectory("addclone").toFile(), work = repository(dir, "work");
    File extra = repository(dir, "extra");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);            // the repository in the tree
      Thread.sleep(1500);
      submoduleMenu(gui, "Down", "Down");  // Add (Reset is disabled)
      Thread.sleep(2000);           // the Add Submodule wizard
      gui.click(105, 279);          // Local Git repository
      gui.click(300, 302);
      gui.xdotool("type", extra.getPath());
      gui.click(779, 431);          // Finish: cloned into the repository as extra
      awaitGit("A  .gitmodules\nA  extra", work, "status", "--short");
      // The submodule's working tree holds the file that repository() committed in extra.
      assertEquals("extra\n", Files.readString(new File(work, "extra/extra.txt").toPath()));
    }
  }

  @Test
  public void initializeOfTheRepositoryInitializesEachSubmodule() throws Exception {
    File dir = Files.createTempDirectory("init").toFile();
    // Cloned without initializing, unlike initializedClone, so the program has to do it.
    git(dir, "clone", "-q", superproject(dir).getPath(), "work");
    File work = new File(dir, "work");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);            // the repository: both submodules uninitialized
      Thread.sleep(1500);
      submoduleMenu(gui);           // Initialize
      awaitFile(new File(work, "lib2/lib2.txt"));
      String lib = git(new File(dir, "lib"), "rev-parse", "HEAD"), lib2 = git(new File(dir, "lib2"), "rev-parse", "HEAD");
      awaitGit(lib + " lib (heads/master)\n " + lib2 + " lib2 (heads/master)", work, "submodule", "status");
    }
  }

  @Test
  public void initializeSetsUpGitFlowInASubmoduleThatSharesItsConfiguration() throws Exception {
    File dir = Files.createTempDirectory("initflow").toFile(), lib = repository(dir, "lib"), superproject = repository(dir, "super");
    // -f writes into the tracked .gitflow file rather than into .git/config, so the setting
    // travels with the commit.
    git(lib, "config", "-f", ".gitflow", "gitflow.branch.develop", "develop");
    git(lib, "config", "-f", ".gitflow", "gitflow.branch.master", "master");
    git(lib, "add", ".gitflow");
    git(lib, "commit", "-q", "-m", "shared Git-Flow configuration");
    git(lib, "branch", "develop");
    git(superproject, "submodule", "-q", "add", lib.getPath(), "lib");
    git(superproject, "commit", "-q", "-m", "lib");
    git(dir, "clone", "-q", superproject.getPath(), "work");
    File work = new File(dir, "work");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);            // the repository: lib uninitialized
      Thread.sleep(1500);
      submoduleMenu(gui);           // Initialize: lib is cloned, and its Git-Flow set up from its .gitflow
      // --default "" prints empty text instead of exiting 1 while the key is missing, so the
      // polling goes on rather than the git() assertion failing.
      awaitGit("develop", new File(work, "lib"), "config", "--default", "", "gitflow.branch.develop");
    }
  }

  @Test
  public void synchronizeCopiesTheSubmodulesNewUrl() throws Exception {
    File dir = Files.createTempDirectory("sync").toFile(), work = initializedClone(dir);
    // Only .gitmodules changes; the superproject's config and lib2's remote still hold the old URL
    // until they are synchronized.
    git(work, "config", "-f", ".gitmodules", "submodule.lib2.url", "/elsewhere/lib2");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      selectInTree(gui, 2);         // lib2
      submoduleMenu(gui, "Down");   // Synchronize
      awaitGit("/elsewhere/lib2", new File(work, "lib2"), "remote", "get-url", "origin");
      assertEquals("/elsewhere/lib2", git(work, "config", "submodule.lib2.url"));
      // lib's URL stays the original path, so only the selected submodule was synchronized.
      assertEquals(new File(dir, "lib").getPath(), git(work, "config", "submodule.lib.url"));
    }
  }

  @Test
  public void resetChecksOutTheRegisteredCommit() throws Exception {
    File dir = Files.createTempDirectory("reset").toFile(), work = initializedClone(dir), lib = new File(work, "lib");
    // The registered commit is recorded before an extra commit moves lib's HEAD past it.
    String registered = git(lib, "rev-parse", "HEAD");
    git(lib, "commit", "-q", "--allow-empty", "-m", "later");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      selectInTree(gui, 1);         // lib
      submoduleMenu(gui, "Down", "Down");  // Reset
      awaitGit(registered, lib, "rev-parse", "HEAD");
    }
  }

  @Test
  public void deinitRefusesLocalChangesAndThenEmptiesTheSubmodule() throws Exception {
    File dir = Files.createTempDirectory("deinit").toFile(), work = initializedClone(dir);
    File changed = new File(work, "lib2/lib2.txt");
    // A local change in lib2's working tree makes git refuse a plain deinit.
    Files.writeString(changed.toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      selectInTree(gui, 2);         // lib2
      submoduleMenu(gui, "Up", "Up");  // Deinit: git refuses, as lib2 holds a local change
      Thread.sleep(4000);
      gui.key("Return", 1000);      // the error's OK
      // The refused deinit left the change in place.
      assertEquals("changed\n", Files.readString(changed.toPath()));
      // Discarding the change lets the second deinit succeed.
      git(new File(work, "lib2"), "checkout", "-q", ".");
      selectInTree(gui, 2);
      submoduleMenu(gui, "Up", "Up");  // Deinit
      // A leading "-" marks a submodule that is not initialized; the hash is the registered
      // commit, lib2's source HEAD.
      awaitGit("-" + git(new File(dir, "lib2"), "rev-parse", "HEAD") + " lib2", work, "submodule", "status", "lib2");
      // Deinit leaves the submodule's directory in place but empty.
      assertEquals(0, new File(work, "lib2").list().length);
    }
  }

  @Test
  public void unregisterRemovesTheSubmoduleFromTheIndexAndGitmodules() throws Exception {
    File dir = Files.createTempDirectory("unregister").toFile(), work = initializedClone(dir);
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      selectInTree(gui, 1);         // lib
      submoduleMenu(gui, "Up");     // Unregister
      // .gitmodules is modified because its lib section is removed, and the lib entry is staged as
      // deleted from the index.
      awaitGit("M  .gitmodules\nD  lib", work, "status", "--short");
      // Only lib2's path remains in .gitmodules.
      assertEquals("submodule.lib2.path lib2", git(work, "config", "-f", ".gitmodules", "--get-regexp", "path"));
    }
  }

  @Test
  public void unregisterRemovesAMovedSubmoduleWhoseNameIsNotItsPath() throws Exception {
    File dir = Files.createTempDirectory("unregistermoved").toFile(), work = initializedClone(dir);
    // git mv updates the path in .gitmodules, so section lib2 now has path lib3.
    git(work, "mv", "lib2", "lib3");  // its .gitmodules section keeps the name lib2
    git(work, "commit", "-q", "-m", "moved");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      selectInTree(gui, 2);         // lib3
      submoduleMenu(gui, "Up");     // Unregister
      awaitGit("M  .gitmodules\nD  lib3", work, "status", "--short");
      // The lib2 section is gone although the selected path was lib3, so the submodule is found by
      // its path rather than by its name.
      assertEquals("submodule.lib.path lib", git(work, "config", "-f", ".gitmodules", "--get-regexp", "path"));
    }
  }

  @Test
  public void eachSubmoduleOfAFreshlyOpenedCloneListsItsChangedFileToStageAndCommit() throws Exception {
    File dir = Files.createTempDirectory("submodulefiles").toFile(), work = initializedClone(dir);
    File lib = new File(work, "lib"), lib2 = new File(work, "lib2");
    // Changed before the program starts, so the first scan has to find it.
    Files.writeString(new File(lib, "lib.txt").toPath(), "changed before the start\n");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      Thread.sleep(1500);
      // Expanding shows the submodules without an F5 refresh.
      gui.click(19, 77);            // the repository's expander: its submodules show with no F5
      gui.click(58, 100);           // lib
      assertEquals(true, isSelected(100));
      Files.writeString(new File(lib2, "lib2.txt").toPath(), "changed while open\n");
      Thread.sleep(3000);           // the change is scanned: no child repository, no error
      gui.click(200, 145);          // lib.txt in lib's files
      gui.click(260, 39);           // Stage
      awaitGit("lib.txt", lib, "diff", "--cached", "--name-only");
      selectInTree(gui, 2);         // lib2
      // lib2 was checked out by submodule update, so its HEAD is detached and the commit dialog
      // asks for confirmation first.
      gui.key("ctrl+k", 2000);      // Commit: lib2's HEAD is detached
      gui.waitForWindow("^Commit", 30);
      gui.click(304, 185);          // Commit Anyway
      Thread.sleep(2000);
      gui.xdotool("type", "lib2 from the tree");
      gui.click(372, 498);          // Commit
      awaitGit("lib2 from the tree", lib2, "log", "-1", "--format=%s");
      // The program's output must not contain this text after the change is scanned and the
      // commits are made.
      assertEquals(false, Files.readString(gui.output.toPath()).contains("Admin area"));
    }
  }

  /** A repository in a new folder with a commit on master, the Git-Flow configuration that Configure writes and a develop branch. */
  private static File flowRepository(String name) throws Exception {
    File work = repository(Files.createTempDirectory(name).toFile(), "work");
    // The empty version tag prefix makes tags plain versions, such as 1.0.1, which the finish
    // tests expect.
    for (String[] setting : new String[][]{{"branch.develop", "develop"}, {"branch.master", "master"}, {"prefix.feature", "feature/"},
        {"prefix.release", "release/"}, {"prefix.hotfix", "hotfix/"}, {"prefix.support", "support/"}, {"prefix.versiontag", ""}}) {
      git(work, "config", "gitflow." + setting[0], setting[1]);
    }
    // develop starts at master's commit.
    git(work, "branch", "develop");
    return work;
  }

  /** Commits a new file on the branch, which is checked out. */
  private static void commitOn(File work, String branch, String file) throws Exception {
    // The branch must already exist, and it stays checked out afterwards.
    git(work, "checkout", "-q", branch);
    Files.writeString(new File(work, file).toPath(), file + "\n");
    git(work, "add", file);
    git(work, "commit", "-q", "-m", file);
  }

  /** Branch > Git-Flow, then the submenu's entry at the height (Start Feature 37 ... Configure 241 with the repository selected). */
  private static void flowMenu(GuiHarness gui, int y) throws Exception {
    gui.click(322, 12);           // Branch
    // The pointer is moved onto the first entry, at y 37, so that Right opens the Git-Flow
    // submenu.
    gui.xdotool("mousemove", "350", "37");
    gui.key("Right", 800);        // Git-Flow
    gui.click(680, y);
    Thread.sleep(2000);
  }

  @Test
  public void configureSavesTheGitFlowBranchesAndCreatesDevelop() throws Exception {
    File work = repository(Files.createTempDirectory("configure").toFile(), "work");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      Thread.sleep(1500);
      gui.click(322, 12);           // Branch > Git-Flow > Configure, its last entry
      gui.xdotool("mousemove", "350", "37");
      gui.key("Right", 800);
      // Up from the submenu's first entry wraps to its last, Configure.
      gui.key("Up", 300);
      gui.key("Return", 1000);
      gui.waitForWindow("Configure Git-Flow", 30);
      gui.key("Return", 1000);      // OK: develop and master, the default prefixes
      awaitGit("develop", work, "config", "gitflow.branch.develop");
      assertEquals("feature/", git(work, "config", "gitflow.prefix.feature"));
      // A develop branch created at master's commit.
      assertEquals(git(work, "rev-parse", "master"), git(work, "rev-parse", "develop"));
    }
  }

  @Test
  public void startFeatureRefusesAnExistingNameAndForksItFromDevelop() throws Exception {
    File work = flowRepository("feature");
    // An existing feature/login makes the name login collide.
    git(work, "branch", "feature/login");
    // develop moves ahead of master, so HEAD equal to develop proves the fork point.
    commitOn(work, "develop", "d.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      flowMenu(gui, 37);            // Start Feature
      gui.waitForWindow("Start Feature", 30);
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", "login");
      gui.key("Return", 1000);      // refused: a feature with this name already exists
      assertEquals(true, gui.shows("Start Feature"));
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", "signup");
      gui.key("Return", 1000);      // Start
      awaitGit("feature/signup", work, "branch", "--show-current");
      assertEquals(git(work, "rev-parse", "develop"), git(work, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void finishFeatureMergesItIntoDevelopAndDeletesIt() throws Exception {
    File work = flowRepository("finishfeature");
    git(work, "branch", "feature/login");
    // develop and feature/login each get their own commit after forking from master, so a real
    // merge is needed.
    commitOn(work, "develop", "d.txt");
    commitOn(work, "feature/login", "login.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      flowMenu(gui, 87);            // Finish Feature
      gui.waitForWindow("Finish Feature", 30);
      gui.click(500, 350);          // the message, emptied
      // Twenty BackSpaces clear the proposed message.
      gui.xdotool("key", "--repeat", "20", "BackSpace");
      gui.click(635, 463);          // Finish: refused, the message is asked for
      assertEquals(true, gui.shows("Finish Feature"));
      gui.xdotool("type", "Merge login");
      gui.click(635, 463);          // Finish: a merge commit
      // Only develop is listed, so the feature branch was deleted.
      awaitGit("develop", work, "branch", "--list", "develop", "feature/*", "--format=%(refname:short)");
      assertEquals("Merge login", git(work, "log", "-1", "--format=%s", "develop"));
      // develop is checked out and now holds the feature's file.
      assertEquals("login.txt\n", Files.readString(new File(work, "login.txt").toPath()));
    }
  }

  @Test
  public void integrateDevelopMergesDevelopIntoTheFeature() throws Exception {
    File work = flowRepository("integrate");
    git(work, "branch", "feature/login");
    commitOn(work, "develop", "d.txt");
    commitOn(work, "feature/login", "login.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      flowMenu(gui, 62);            // Integrate Develop
      gui.key("Return", 1000);      // Integrate: merge from develop
      // An empty feature/login..develop means every develop commit is reachable from the feature.
      awaitGit("", work, "rev-list", "feature/login..develop");
      assertEquals("feature/login", git(work, "branch", "--show-current"));
      // Two parents on HEAD mean a merge commit on the feature branch.
      assertEquals(2, git(work, "log", "-1", "--format=%p").split(" ").length);
    }
  }

  @Test
  public void startHotfixForksItFromMaster() throws Exception {
    File work = flowRepository("hotfix");
    // develop is ahead of master, so HEAD equal to master proves where the hotfix forked.
    commitOn(work, "develop", "d.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      Thread.sleep(1500);
      gui.click(56, 384);           // master in the branches view
      flowMenu(gui, 88);            // Start Hotfix
      gui.waitForWindow("Start Hotfix", 30);
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", "1.0.1");
      gui.key("Return", 1000);
      awaitGit("hotfix/1.0.1", work, "branch", "--show-current");
      assertEquals(git(work, "rev-parse", "master"), git(work, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void finishHotfixMergesItIntoMasterAndDevelopAndTagsIt() throws Exception {
    File work = flowRepository("finishhotfix");
    git(work, "branch", "hotfix/1.0.1");
    commitOn(work, "develop", "d.txt");
    commitOn(work, "hotfix/1.0.1", "fix.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      flowMenu(gui, 138);           // Finish Hotfix
      gui.waitForWindow("Finish Hotfix", 30);
      gui.click(635, 463);          // Finish: merged, tagged 1.0.1
      awaitGit("1.0.1", work, "tag");
      awaitGit("", work, "branch", "--list", "hotfix/*");
      // No commits reachable from the tag are missing from master or develop, so the tag lies in
      // both after the merges.
      assertEquals("", git(work, "rev-list", "1.0.1", "^master", "^develop"));
      assertEquals("Finish 1.0.1", git(work, "log", "-1", "--format=%s", "master"));
    }
  }

  @Test
  public void startReleaseForksItFromDevelop() throws Exception {
    File work = flowRepository("release");
    commitOn(work, "develop", "d.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      flowMenu(gui, 164);           // Start Release
      gui.waitForWindow("Start Release", 30);
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", "1.1");
      gui.key("Return", 1000);
      awaitGit("release/1.1", work, "branch", "--show-current");
      assertEquals(git(work, "rev-parse", "develop"), git(work, "rev-parse", "HEAD"));
    }
  }

  @Test
  public void finishReleaseMergesItIntoMasterAndDevelopAndTagsIt() throws Exception {
    File work = flowRepository("finishrelease");
    commitOn(work, "develop", "d.txt");
    // The release branch forks from develop after its commit and gets one more of its own.
    git(work, "checkout", "-q", "-b", "release/1.1");
    commitOn(work, "release/1.1", "r.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      flowMenu(gui, 189);           // Finish Release
      gui.waitForWindow("Finish Release", 30);
      gui.click(635, 463);          // Finish: merged, tagged 1.1
      awaitGit("1.1", work, "tag");
      awaitGit("", work, "branch", "--list", "release/*");
      // The tagged commit is contained in both master and develop.
      assertEquals("", git(work, "rev-list", "1.1", "^master", "^develop"));
    }
  }

  @Test
  public void startSupportBranchForksItFromMaster() throws Exception {
    File work = flowRepository("support");
    // develop is ahead of master, so HEAD equal to master proves the support branch forked from
    // master.
    commitOn(work, "develop", "d.txt");
    try (GuiHarness gui = new GuiHarness()) {
      start(gui, work);
      gui.click(46, 77);
      flowMenu(gui, 215);           // Start Support Branch
      gui.waitForWindow("Start Support", 30);
      gui.xdotool("key", "ctrl+a");
      gui.xdotool("type", "1.x");
      gui.key("Return", 1000);
      awaitGit("support/1.x", work, "branch", "--show-current");
      assertEquals(git(work, "rev-parse", "master"), git(work, "rev-parse", "HEAD"));
    }
  }
}
