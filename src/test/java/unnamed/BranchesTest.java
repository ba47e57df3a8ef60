/*
 * Drives the program's main and log windows through GuiHarness, by key presses and clicks at fixed
 * screen coordinates, on a fresh repository built by repository(dir): a bare remote.git and its
 * clone repo. Each test first shapes the repository with git so that the rows and branches the
 * clicks expect exist. It then starts the program, runs one operation and checks the outcome by
 * running git directly. waitUntil polls but never fails, so every wait is followed by an
 * assertion. commit gives each commit a later timestamp from the static clock, which keeps commit
 * lists in a fixed newest-first order for the row positions the clicks rely on. The tests that
 * restart the program mid-rebase depend on it reading an in-progress rebase back from disk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Branches, tags, remotes, rebase and stash in the main window and the log, on a clone of a local
 * bare remote: master (commits one, two, pushed and tracked) and feature (at one).
 */
public class BranchesTest {
  /**
   * The title prefix that waitForWindow waits for before any click.
   */
  private static final String MAIN_WINDOW = "NorteRex 7.x - Evaluation until";

  static String git(File repository, String... args) throws Exception {
    // The identity is passed with -c on each call, so commits and merges work without any global
    // git configuration.
    List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@example.com"));
    command.addAll(List.of(args));
    // stderr is merged into the output, so a failing command's message becomes the assertion text
    // on the next line.
    Process process = new ProcessBuilder(command).directory(repository).redirectErrorStream(true).start();
    // The output is trimmed, so single-line results such as hashes or subjects compare without a
    // trailing newline; empty output gives "".
    String text = new String(process.getInputStream().readAllBytes()).trim();
    assertEquals(text, 0, process.waitFor());
    return text;
  }

  /** dir/remote.git and its clone dir/repo: master (one, two) pushed and tracked, feature at one. */
  static File repository(File dir) throws Exception {
    File repository = new File(dir, "repo");
    // remote.git is created bare, so pushes to its checked-out master are accepted.
    git(dir, "init", "-q", "--bare", "remote.git");
    git(dir, "clone", "-q", "remote.git", "repo");
    commit(repository, "a", "one");
    commit(repository, "b", "two");
    // -u makes master track origin/master, which the stop-tracking test relies on and which
    // setTheTrackedBranch lacks for feature.
    git(repository, "push", "-q", "-u", "origin", "master");
    // feature points at HEAD~1, the commit one, so it sits below master's two in every list.
    git(repository, "branch", "feature", "HEAD~1");
    return repository;
  }

  /**
   * The counter is static and never reset, so timestamps keep rising across all tests in one JVM,
   * not just within a repository.
   */
  private static int clock;

  /** Commits a file, each commit a minute after the last, so that the commit lists show them newest first. */
  static void commit(File repository, String file, String message) throws Exception {
    Files.writeString(new File(repository, file).toPath(), message + "\n");
    git(repository, "add", file);
    ProcessBuilder builder = new ProcessBuilder("git", "-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "-m", message);
    // The counter is incremented before it is split into hour and minute, so the first commit gets
    // 2020-01-01T00:01:00 and the 61st gets 01:01:00. Both date variables get the same value, so
    // author and committer order agree.
    String date = String.format("2020-01-01T%02d:%02d:00", ++clock / 60, clock % 60);
    builder.environment().put("GIT_AUTHOR_DATE", date);
    builder.environment().put("GIT_COMMITTER_DATE", date);
    // Commits are made here rather than through git() so that the date variables can be set. Only
    // the exit code is checked; the output is not read.
    assertEquals(0, builder.directory(repository).start().waitFor());
  }

  static void waitUntil(Callable<Boolean> condition) throws Exception {
    // At most 60 checks 500 ms apart, about 30 s. Exceptions thrown by the condition propagate,
    // and a condition that never turns true just returns.
    for (int i = 0; i < 60 && !condition.call(); i++) {
      Thread.sleep(500);
    }
  }

  /** Starts the main window on the repository from a prepared home and selects the repository. */
  static void openMainWindow(GuiHarness gui, File repository) throws Exception {
    // Each start uses a freshly prepared home, so no window layout or choice from a previous test
    // shifts the coordinates.
    gui.start(NorteRex.class, GuiHarness.preparedHome(), "--open", repository.getPath());
    gui.waitForWindow(MAIN_WINDOW, 90);
    Thread.sleep(6000);             // the repository is scanned
    gui.focus("NorteRex 7");
    for (int i = 0; i < 2; i++) {
      gui.click(46, 77);            // the repository in the tree
      Thread.sleep(1500);
    }
  }

  @Test
  public void addBranchOnAnExistingNameAsksAndOverwritesIt() throws Exception {
    File repository = repository(Files.createTempDirectory("addbranch").toFile());
    String head = git(repository, "rev-parse", "master");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("F7", 2000);          // Branch > Add Branch
      gui.xdotool("type", "feature");
      // feature already exists, so Add opens the overwrite question instead of creating a branch.
      gui.click(394, 362);          // Add: the branch exists
      gui.click(370, 87);           // Overwrite (the left button, Cancel beside it)
      // Overwriting moves feature from one to master's commit, the hash read before the program
      // started.
      waitUntil(() -> git(repository, "rev-parse", "feature").equals(head));
      assertEquals(head, git(repository, "rev-parse", "feature"));
    }
  }

  @Test
  public void renameBranchTakesTheNewName() throws Exception {
    File repository = repository(Files.createTempDirectory("rename").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(74, 384);           // feature in the branches pane
      gui.click(322, 12);           // Branch
      gui.click(346, 239);          // Rename
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "renamed");
      gui.key("Return", 1000);      // OK
      waitUntil(() -> git(repository, "branch", "--list", "renamed").contains("renamed"));
      assertEquals("renamed", git(repository, "branch", "--list", "renamed"));
      // --list prints nothing for a missing branch, so "" shows that the old name is gone rather
      // than copied.
      assertEquals("", git(repository, "branch", "--list", "feature"));
    }
  }

  @Test
  public void deleteATagHereAndOnTheRemote() throws Exception {
    File repository = repository(Files.createTempDirectory("deletetag").toFile());
    git(repository, "tag", "v1");
    // The tag is pushed first, so Delete from All Remotes has a remote tag to remove.
    git(repository, "push", "-q", "origin", "v1");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(58, 453);           // Tags in the branches pane
      gui.key("shift+Right", 300);  // expanded
      gui.key("Down", 1000);        // v1
      gui.click(322, 12);           // Branch
      gui.click(341, 239);          // Delete
      gui.click(78, 89);            // Delete from All Remotes
      gui.click(400, 132);          // OK
      // The remote's tag list is the slower side to change, so it is polled; the local list is
      // asserted too.
      waitUntil(() -> git(new File(repository, "../remote.git"), "tag").isEmpty());
      assertEquals("", git(repository, "tag"));
      assertEquals("", git(new File(repository, "../remote.git"), "tag"));
    }
  }

  /** Pushes a commit on a new branch to origin under name and deletes the local branch: origin/name alone holds it. */
  private static void remoteOnly(File repository, String name, String message) throws Exception {
    // remoteOnly ends back on master and force-deletes the local branch, so only origin/name keeps
    // the commit.
    git(repository, "checkout", "-q", "-b", name);
    commit(repository, name, message);
    git(repository, "push", "-q", "origin", name);
    git(repository, "checkout", "-q", "master");
    git(repository, "branch", "-q", "-D", name);
  }

  @Test
  public void checkOutTheBranchOfACommitInTheLog() throws Exception {
    File repository = repository(Files.createTempDirectory("logcheckout").toFile());
    // Made after repository's commits, so the clock puts conf at the top of the log.
    remoteOnly(repository, "conflict", "conf");   // origin/conflict's commit, the newest
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow(repository.getName() + " - Log", 90);
      Thread.sleep(4000);
      gui.focus(" - Log");
      gui.click(31, 164);           // origin's check box in the branches pane: its branches join the graph
      Thread.sleep(2000);
      gui.click(400, 102);          // conf, where origin/conflict points
      gui.key("ctrl+g", 2000);      // Check Out: a local branch conflict, tracking origin/conflict, is offered
      gui.click(688, 487);          // OK
      waitUntil(() -> git(repository, "branch", "--show-current").equals("conflict"));
      // Check Out from a remote branch's commit must create conflict and make it track
      // origin/conflict.
      assertEquals("origin/conflict", git(repository, "rev-parse", "--abbrev-ref", "conflict@{upstream}"));
      gui.click(400, 148);          // the commit one, where feature points
      gui.xdotool("mousemove", "400", "148", "click", "3");   // its popup
      Thread.sleep(1500);
      gui.click(490, 243);          // Check Out...
      // With only master and feature as local branches and master already checked out, feature is
      // the branch that is pre-selected.
      gui.click(683, 489);          // OK, with feature, the only local branch offered, picked from the start
      waitUntil(() -> git(repository, "branch", "--show-current").equals("feature"));
      assertEquals("feature", git(repository, "branch", "--show-current"));
    }
  }

  @Test
  public void cherryPickACommitOfAnotherBranch() throws Exception {
    File repository = repository(Files.createTempDirectory("cherrypick").toFile());
    git(repository, "checkout", "-q", "feature");
    // picked sits on feature only, branching off one, so master does not contain it.
    commit(repository, "f", "picked");
    git(repository, "checkout", "-q", "master");
    // master gets three, so picked has to land on top of three, not of two.
    commit(repository, "c", "three");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(322, 12);           // Branch
      gui.click(385, 113);          // Cherry-Pick
      gui.click(400, 479);          // picked, below master's three and two
      gui.click(600, 558);          // Cherry-Pick & Commit
      waitUntil(() -> git(repository, "log", "-1", "--format=%s").equals("picked"));
      assertEquals("picked", git(repository, "log", "-1", "--format=%s"));
      // HEAD~1 being three shows that the pick was added as one new commit on master.
      assertEquals("three", git(repository, "log", "-1", "--format=%s", "HEAD~1"));
    }
  }

  /** dir's repository with master's a changed (m-a), and feature's a changed (feature-a) before it. */
  private static File conflicting(File dir) throws Exception {
    // Both branches rewrite file a from the common one. Rebasing master onto feature replays two
    // cleanly, then stops on m-a.
    File repository = repository(dir);
    git(repository, "checkout", "-q", "feature");
    commit(repository, "a", "feature-a");
    git(repository, "checkout", "-q", "master");
    commit(repository, "a", "m-a");
    return repository;
  }

  /** Rebase HEAD to feature, whose commit is the third row of the chooser, below master's two. */
  private static void rebaseHeadToFeature(GuiHarness gui) throws Exception {
    gui.click(74, 384);           // feature in the branches pane
    gui.key("ctrl+d", 2000);      // Branch > Rebase > Rebase HEAD To
    // The row position assumes master's two and one-ahead layout from repository and conflicting;
    // extra commits move it, as the later rebase test shows.
    gui.click(400, 343);          // feature's commit
    gui.click(793, 422);          // OK
  }

  @Test
  public void rebaseHeadToABranchMovesTheCurrentBranch() throws Exception {
    File repository = repository(Files.createTempDirectory("rebase").toFile());
    git(repository, "checkout", "-q", "feature");
    commit(repository, "f", "feature-f");
    git(repository, "checkout", "-q", "master");
    commit(repository, "c", "three");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      rebaseHeadToFeature(gui);
      // After the rebase master is one, feature-f, two, three, so HEAD~2 is feature-f.
      waitUntil(() -> git(repository, "log", "-1", "--format=%s", "HEAD~2").equals("feature-f"));
      assertEquals("master", git(repository, "branch", "--show-current"));
      // master~2 equal to feature shows that feature was used as the new base and kept its hash.
      assertEquals(git(repository, "rev-parse", "feature"), git(repository, "rev-parse", "master~2"));
    }
  }

  /** Runs Rebase HEAD To feature into its conflict, then starts the program again on the repository. */
  private static void rebaseIntoAConflictAndRestart(GuiHarness gui, File repository) throws Exception {
    openMainWindow(gui, repository);
    rebaseHeadToFeature(gui);
    // The test waits for rebase-merge/current to exist before treating the rebase as stopped on
    // the conflict, and only then kills the program.
    waitUntil(() -> new File(repository, ".git/rebase-merge/current").isFile());
    // Killing the program and waiting for it to exit before starting again makes the new instance
    // find the unfinished rebase purely from the repository.
    gui.program.destroyForcibly();
    gui.program.waitFor();
    openMainWindow(gui, repository);
  }

  @Test
  public void abortAConflictingRebase() throws Exception {
    File repository = conflicting(Files.createTempDirectory("rebaseabort").toFile());
    String head = git(repository, "rev-parse", "master");
    try (GuiHarness gui = new GuiHarness()) {
      rebaseIntoAConflictAndRestart(gui, repository);
      gui.click(322, 12);           // Branch
      gui.click(344, 163);          // Rebase
      gui.click(632, 238);          // Abort
      gui.key("Return", 1000);      // Abort Rebase
      waitUntil(() -> !new File(repository, ".git/rebase-merge").exists());
      assertEquals("master", git(repository, "branch", "--show-current"));
      // Abort has to return master to the exact hash it had before the rebase.
      assertEquals(head, git(repository, "rev-parse", "master"));
    }
  }

  @Test
  public void continueARebaseAfterTheConflictIsResolved() throws Exception {
    File repository = conflicting(Files.createTempDirectory("rebasecontinue").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      rebaseIntoAConflictAndRestart(gui, repository);
      // The conflict is resolved and staged with git outside the program, so Continue only has to
      // commit and go on.
      Files.writeString(new File(repository, "a").toPath(), "resolved\n");
      git(repository, "add", "a");
      gui.click(322, 12);           // Branch
      gui.click(344, 163);          // Rebase
      gui.click(644, 188);          // Continue
      gui.key("Return", 1000);      // Continue Rebase
      waitUntil(() -> !new File(repository, ".git/rebase-merge").exists());
      assertEquals("master", git(repository, "branch", "--show-current"));
      assertEquals("m-a", git(repository, "log", "-1", "--format=%s"));
      // master is now one, feature-a, two, m-a: the replayed two and m-a sit on feature.
      assertEquals(git(repository, "rev-parse", "feature"), git(repository, "rev-parse", "master~2"));
    }
  }

  @Test
  public void syncPullsThenPushes() throws Exception {
    File dir = Files.createTempDirectory("sync").toFile();
    File repository = repository(dir), other = new File(dir, "other");
    // A second clone pushes theirs, so the remote moves ahead while repository makes ours locally;
    // the branches diverge.
    git(dir, "clone", "-q", "remote.git", "other");
    commit(other, "o", "theirs");
    git(other, "push", "-q", "origin", "master");
    commit(repository, "l", "ours");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(207, 12);           // Remote
      gui.click(264, 62);           // Synchronize
      Thread.sleep(1500);
      gui.key("Return", 1000);      // Configure (rebase on pull)
      File remote = new File(dir, "remote.git");
      // Sync has to pull theirs (rebasing ours) and then push, so the remote ends with ours on top
      // of theirs.
      waitUntil(() -> git(remote, "log", "-1", "--format=%s").equals("ours"));
      assertEquals("ours", git(remote, "log", "-1", "--format=%s"));
      assertEquals("theirs", git(remote, "log", "-1", "--format=%s", "master~1"));
    }
  }

  @Test
  public void pushFromTheLog() throws Exception {
    File repository = repository(Files.createTempDirectory("logpush").toFile());
    commit(repository, "c", "three");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow(repository.getName() + " - Log", 90);
      Thread.sleep(4000);
      gui.focus(" - Log");
      // The log window is started with --log, so the branches pane coordinates differ from the
      // main window's.
      gui.click(96, 141);           // master in the log's branches pane
      gui.key("ctrl+u", 2000);      // Push
      gui.key("Return", 1000);      // Push
      File remote = new File(repository, "../remote.git");
      // Push from the log must bring the local three to the remote's master.
      waitUntil(() -> git(remote, "log", "-1", "--format=%s").equals("three"));
      assertEquals("three", git(remote, "log", "-1", "--format=%s"));
    }
  }

  @Test
  public void addARemote() throws Exception {
    File repository = repository(Files.createTempDirectory("addremote").toFile());
    File second = new File(repository, "../second.git");
    // second.git is an empty bare repository next to remote.git, added only by path.
    git(repository, "init", "-q", "--bare", second.getPath());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(207, 12);           // Remote
      gui.click(215, 113);          // Add
      gui.xdotool("type", second.getPath());
      gui.click(480, 338);          // Name
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "second");
      gui.click(562, 381);          // Add
      waitUntil(() -> git(repository, "remote").contains("second"));
      // The stored URL must be the path exactly as typed.
      assertEquals(second.getPath(), git(repository, "remote", "get-url", "second"));
    }
  }

  @Test
  public void stashSaveKeepsTheMessageAsTyped() throws Exception {
    File repository = repository(Files.createTempDirectory("stash").toFile());
    // a is changed in the work tree, so there is something to stash.
    Files.writeString(new File(repository, "a").toPath(), "changed\n");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.key("ctrl+s", 2000);      // Local > Save Stash
      gui.click(496, 313);          // Message
      gui.xdotool("type", "my message");
      gui.click(610, 420);          // Save
      waitUntil(() -> !git(repository, "stash", "list").isEmpty());
      // The list entry is git's form for a message on master; the work tree must be clean
      // afterwards.
      assertEquals("stash@{0}: On master: my message", git(repository, "stash", "list"));
      assertEquals("", git(repository, "status", "--short"));
    }
  }

  @Test
  public void editingARemoteUrlRefusesAnEmptyOrUnreachableOne() throws Exception {
    File repository = repository(Files.createTempDirectory("remoteurl").toFile());
    // The URL is read before the program starts, so any change made by the dialog would show
    // against it.
    String url = git(repository, "remote", "get-url", "origin");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 430);          // origin in the branches pane
      gui.click(207, 12);           // Remote
      gui.click(235, 215);          // Properties
      gui.key("ctrl+a", 300);
      gui.key("BackSpace", 500);
      gui.key("Return", 1000);      // Store is off for an empty URL
      gui.xdotool("type", new File(repository, "../missing.git").getPath());
      gui.click(539, 381);          // Store
      // Store triggers a reachability check of the missing path; the pause covers it before the
      // URL is compared.
      Thread.sleep(5000);           // the URL is checked
      assertEquals(url, git(repository, "remote", "get-url", "origin"));
    }
  }

  @Test
  public void fetchMoreFetchesABranchOnlyTheRemoteHas() throws Exception {
    File repository = repository(Files.createTempDirectory("fetchmore").toFile());
    // Pushes master under the name extra, so the remote gains a branch that no local branch has.
    git(repository, "push", "-q", "origin", "master:extra");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 430);          // origin in the branches pane
      gui.click(207, 12);           // Remote
      gui.click(238, 113);          // Fetch More: the remote's branches are listed
      Thread.sleep(3000);
      gui.click(560, 420);          // Fetch, extra checked
      // Fetch More must leave a remote-tracking origin/extra in the repository.
      waitUntil(() -> git(repository, "branch", "-r").contains("origin/extra"));
      assertTrue(git(repository, "branch", "-r").contains("origin/extra"));
    }
  }

  @Test
  public void stopTrackingTheRemoteBranch() throws Exception {
    File repository = repository(Files.createTempDirectory("stoptracking").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 407);          // master, which tracks origin/master
      gui.click(322, 12);           // Branch
      gui.click(363, 314);          // Stop Tracking
      gui.key("Return", 1000);      // Reset
      waitUntil(() -> !git(repository, "config", "--list").contains("branch.master.merge"));
      // The wait looks for the merge key only; the assertion is stricter, with no branch.master
      // key left at all, so remote must be gone too.
      assertTrue(!git(repository, "config", "--list").contains("branch.master"));
    }
  }

  @Test
  public void deleteARemoteBranchFromTheRemote() throws Exception {
    File repository = repository(Files.createTempDirectory("deleteremote").toFile());
    // feature is pushed and fetched, so origin/feature exists as a remote-tracking branch to
    // delete.
    git(repository, "push", "-q", "origin", "feature");
    git(repository, "fetch", "-q");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 407);          // master in the branches pane
      gui.key("Down", 500);         // origin
      gui.key("shift+Right", 500);  // expanded
      gui.key("Down", 1000);        // origin/feature
      gui.click(322, 12);           // Branch
      gui.click(341, 264);          // Delete
      gui.click(302, 119);          // + From Remote
      File remote = new File(repository, "../remote.git");
      waitUntil(() -> !git(remote, "branch").contains("feature"));
      // After deleting from the remote, only master remains there, shown as the current branch of
      // the bare repository.
      assertEquals("* master", git(remote, "branch"));
    }
  }

  @Test
  public void skipThePatchOfAConflictingRebase() throws Exception {
    File repository = conflicting(Files.createTempDirectory("rebaseskip").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      rebaseIntoAConflictAndRestart(gui, repository);
      gui.click(322, 12);           // Branch
      gui.click(344, 163);          // Rebase
      gui.click(629, 213);          // Skip
      gui.key("Return", 1000);      // Skip Patch
      waitUntil(() -> !new File(repository, ".git/rebase-merge").exists());
      assertEquals("master", git(repository, "branch", "--show-current"));
      // Skipping drops m-a, so master ends at two on top of feature-a.
      assertEquals("two", git(repository, "log", "-1", "--format=%s"));   // m-a, the conflicting patch, is left out
      assertEquals(git(repository, "rev-parse", "feature"), git(repository, "rev-parse", "master~1"));
    }
  }

  @Test
  public void skipAPatchThenContinueAfterTheNextPatchsConflictIsResolved() throws Exception {
    File repository = conflicting(Files.createTempDirectory("rebaseskipcontinue").toFile());
    // m-a2 changes a again, so after m-a is skipped the next patch conflicts too. Its hash is kept
    // to recognise when the rebase stops on it.
    commit(repository, "a", "m-a2");
    String next = git(repository, "rev-parse", "master");
    File current = new File(repository, ".git/rebase-merge/current");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(74, 384);           // feature in the branches pane
      gui.key("ctrl+d", 2000);      // Branch > Rebase > Rebase HEAD To
      gui.click(400, 366);          // feature's commit, below master's three
      gui.click(793, 422);          // OK: m-a conflicts
      waitUntil(() -> current.isFile());
      gui.program.destroyForcibly();
      gui.program.waitFor();
      openMainWindow(gui, repository);
      gui.click(322, 12);           // Branch
      gui.click(344, 163);          // Rebase
      gui.click(629, 213);          // Skip
      gui.key("Return", 1000);      // Skip Patch: m-a2 conflicts next
      // The stop has moved on once current names m-a2's hash, which is compared after trimming.
      waitUntil(() -> current.isFile() && Files.readString(current.toPath()).trim().equals(next));
      // The program is killed again only after the stop on m-a2 has fully settled, so the restart
      // sees that state.
      Thread.sleep(2000);           // the merge that stops on the conflict ends
      gui.program.destroyForcibly();
      gui.program.waitFor();
      openMainWindow(gui, repository);
      Files.writeString(new File(repository, "a").toPath(), "resolved\n");
      git(repository, "add", "a");
      gui.click(322, 12);           // Branch
      gui.click(344, 163);          // Rebase
      gui.click(644, 188);          // Continue: m-a2 is committed once, and not replayed again
      gui.key("Return", 1000);      // Continue Rebase
      waitUntil(() -> !new File(repository, ".git/rebase-merge").exists());
      // m-a2 is committed last and m-a is gone, giving one, feature-a, two, m-a2, so master~2 is
      // feature.
      assertEquals("m-a2", git(repository, "log", "-1", "--format=%s"));
      assertEquals(git(repository, "rev-parse", "feature"), git(repository, "rev-parse", "master~2"));
    }
  }

  @Test
  public void revertTheLastCommit() throws Exception {
    File repository = repository(Files.createTempDirectory("revert").toFile());
    commit(repository, "c", "three");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(322, 12);           // Branch
      gui.click(363, 138);          // Revert: three, the first row, is selected
      Thread.sleep(1500);
      gui.click(610, 558);          // Revert & Commit
      // c was added by three, so reverting it removes the file from the work tree.
      waitUntil(() -> !new File(repository, "c").exists());
      // The subject starts with the reverted commit's own subject, as the program words it.
      assertTrue(git(repository, "log", "-1", "--format=%s").startsWith("three (reverted from commit"));
      assertEquals("", git(repository, "status", "--short"));
    }
  }

  @Test
  public void forcePushTheRemotesBranchesToAnotherAfterConfirming() throws Exception {
    File dir = Files.createTempDirectory("forcepush").toFile();
    File repository = repository(dir), other = new File(dir, "other"), second = new File(dir, "second.git");
    // second.git starts as a copy of remote.git; other, a clone of second.git, pushes theirs
    // there, so second's master is ahead of origin's.
    git(dir, "clone", "-q", "--bare", "remote.git", "second.git");
    git(repository, "remote", "add", "second", second.getPath());
    git(dir, "clone", "-q", "second.git", "other");
    commit(other, "o", "theirs");
    git(other, "push", "-q", "origin", "master");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 453);          // origin in the branches pane, below second
      gui.click(207, 12);           // Remote
      gui.click(249, 62);           // Push To: origin's branches to another remote
      Thread.sleep(1500);
      gui.click(110, 327);          // Force pushing
      gui.click(350, 102);          // Force-Push
      gui.click(310, 296);          // Target Repository
      gui.click(300, 327);          // second
      gui.click(775, 395);          // Push To
      // Only a force push can move second's master from theirs back to two, which the wait watches
      // for.
      waitUntil(() -> git(second, "log", "-1", "--format=%s").equals("two"));
      // second's master must match the local master, which is also origin's.
      assertEquals(git(repository, "rev-parse", "master"), git(second, "rev-parse", "master"));
    }
  }

  @Test
  public void rebaseACommitToHeadInTheLogMovesTheCurrentBranch() throws Exception {
    File repository = repository(Files.createTempDirectory("rebasetohead").toFile());
    git(repository, "checkout", "-q", "feature");
    commit(repository, "f", "feature-f");
    git(repository, "checkout", "-q", "master");
    // master ends at three, so the rebased feature-f has to land above it.
    commit(repository, "c", "three");
    try (GuiHarness gui = new GuiHarness()) {
      gui.start(NorteRex.class, GuiHarness.preparedHome(), "--log", repository.getPath());
      gui.waitForWindow(repository.getName() + " - Log", 90);
      Thread.sleep(4000);
      gui.focus(" - Log");
      gui.click(400, 148);          // feature-f, below three and two
      gui.key("ctrl+shift+d", 2000); // Branch > Rebase to HEAD
      gui.key("Return", 1000);      // Rebase to HEAD
      // The log's Rebase to HEAD places the selected commit on the current branch: master becomes
      // one, two, three, feature-f.
      waitUntil(() -> git(repository, "log", "-1", "--format=%s", "master").equals("feature-f"));
      assertEquals("master", git(repository, "branch", "--show-current"));
      assertEquals("three", git(repository, "log", "-1", "--format=%s", "master~1"));
    }
  }

  /** Merges feature, the first row of the chooser (its commit is the newest), with a merge commit. */
  private static void mergeFeature(GuiHarness gui) throws Exception {
    gui.key("ctrl+m", 2000);      // Branch > Merge
    // feature-f was committed after three, so feature's commit is the newest and fills the
    // chooser's first row.
    gui.click(400, 433);          // feature
    gui.click(515, 558);          // Create Merge-Commit
  }

  @Test
  public void mergeABranchWithAMergeCommit() throws Exception {
    File repository = repository(Files.createTempDirectory("merge").toFile());
    commit(repository, "c", "three");
    git(repository, "checkout", "-q", "feature");
    commit(repository, "f", "feature-f");
    git(repository, "checkout", "-q", "master");
    remoteOnly(repository, "topic", "topic-t");   // origin/topic alone, after three: hidden in the chooser at first
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      mergeFeature(gui);
      waitUntil(() -> git(repository, "log", "-1", "--format=%s").startsWith("Merge"));
      assertEquals("Merge branch 'feature'", git(repository, "log", "-1", "--format=%s"));
      // The merge commit's second parent must be feature's tip, so a fast-forward would fail here.
      assertEquals(git(repository, "rev-parse", "feature"), git(repository, "rev-parse", "master^2"));
      assertEquals("", git(repository, "status", "--short"));
      // topic has no local branch, so the chooser first has to be switched to show origin's
      // branches.
      gui.key("ctrl+m", 2000);      // Branch > Merge of origin/topic, which has no local branch
      gui.click(258, 132);          // the shown branches
      gui.click(322, 273);          // Local Branches, collapsed
      gui.click(343, 296);          // origin, shown
      gui.click(557, 423);          // OK
      Thread.sleep(1500);
      gui.click(400, 456);          // topic-t, below the merge
      gui.click(515, 558);          // Create Merge-Commit
      waitUntil(() -> git(repository, "log", "-1", "--format=%s").contains("topic"));
      assertEquals("Merge remote-tracking branch 'origin/topic'", git(repository, "log", "-1", "--format=%s"));
      // The second merge takes origin/topic as its second parent, named as a remote-tracking
      // branch in the subject.
      assertEquals(git(repository, "rev-parse", "origin/topic"), git(repository, "rev-parse", "master^2"));
    }
  }

  @Test
  public void mergeAConflictingBranchLeavesTheConflictToResolve() throws Exception {
    File repository = repository(Files.createTempDirectory("mergeconflict").toFile());
    commit(repository, "a", "m-a");
    git(repository, "checkout", "-q", "feature");
    // master's m-a and feature's feature-a both rewrite a, so the merge has to stop on the
    // conflict.
    commit(repository, "a", "feature-a");
    git(repository, "checkout", "-q", "master");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      mergeFeature(gui);
      waitUntil(() -> new File(repository, ".git/MERGE_HEAD").isFile());
      // MERGE_HEAD is left holding feature's tip, so the merge can still be finished or aborted.
      assertEquals(git(repository, "rev-parse", "feature"), Files.readString(new File(repository, ".git/MERGE_HEAD").toPath()).trim());
      // a is reported as changed on both sides and still unresolved.
      assertEquals("UU a", git(repository, "status", "--short"));
    }
  }

  /** dir's repository, with the commit theirs pushed to the remote from another clone. */
  private static File behind(File dir) throws Exception {
    File repository = repository(dir), other = new File(dir, "other");
    // theirs reaches the remote from another clone, so repository is one commit behind without
    // knowing it yet.
    git(dir, "clone", "-q", "remote.git", "other");
    commit(other, "o", "theirs");
    git(other, "push", "-q", "origin", "master");
    return repository;
  }

  /** Remote > Fetch (Ctrl+P): the pull's configuration is taken as offered, then the pull dialog shows. */
  private static void openPull(GuiHarness gui) throws Exception {
    gui.key("ctrl+p", 2000);
    // The Return accepts the offered pull configuration; the pull dialog's buttons follow.
    gui.key("Return", 2000);      // Configure (rebase on pull)
  }

  @Test
  public void fetchOnlyUpdatesTheRemoteBranch() throws Exception {
    File repository = behind(Files.createTempDirectory("fetch").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      openPull(gui);
      gui.click(711, 429);          // Fetch Only
      waitUntil(() -> git(repository, "log", "-1", "--format=%s", "origin/master").equals("theirs"));
      assertEquals("theirs", git(repository, "log", "-1", "--format=%s", "origin/master"));
      // Fetch Only moves origin/master to theirs while master stays at two.
      assertEquals("two", git(repository, "log", "-1", "--format=%s", "master"));
    }
  }

  @Test
  public void pullBringsTheRemoteCommits() throws Exception {
    File repository = behind(Files.createTempDirectory("pull").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      openPull(gui);
      gui.click(625, 429);          // Pull
      waitUntil(() -> git(repository, "log", "-1", "--format=%s", "master").equals("theirs"));
      assertEquals("theirs", git(repository, "log", "-1", "--format=%s", "master"));
      // Pull fast-forwards master to theirs and leaves nothing uncommitted.
      assertEquals("", git(repository, "status", "--short"));
    }
  }

  @Test
  public void applyThenDropTheOlderOfTwoStashes() throws Exception {
    File repository = repository(Files.createTempDirectory("stashapply").toFile());
    for (String file : new String[]{"a", "b"}) {
      Files.writeString(new File(repository, file).toPath(), "changed\n");
      // Each stash is made with git so that the committer date can be fixed: a, stashed first,
      // gets the earlier date, and b becomes stash@{0}.
      ProcessBuilder builder = new ProcessBuilder("git", "-c", "user.name=t", "-c", "user.email=t@example.com", "stash", "-q", "-m", file);
      builder.environment().put("GIT_COMMITTER_DATE", "2020-01-0" + (file.equals("a") ? 1 : 2) + "T00:00:00");
      assertEquals(0, builder.directory(repository).start().waitFor());
    }
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(58, 453);           // Stashes in the branches pane
      gui.key("shift+Right", 300);  // expanded: b (the newest), a
      gui.key("Down", 300);
      gui.key("Down", 1500);        // a
      gui.key("ctrl+shift+s", 2000); // Local > Apply Stash
      gui.click(467, 354);          // Apply
      waitUntil(() -> !git(repository, "status", "--short").isEmpty());
      // Applying a's stash restores the change to a as a modification; the stash itself is kept.
      assertEquals("M a", git(repository, "status", "--short"));
      gui.click(100, 479);          // a again, the branches pane scrolled to show the stashes
      gui.click(266, 12);           // Local
      gui.key("Up", 300);           // Clean Up, the menu's last entry
      gui.key("Up", 300);           // Drop Stash
      gui.key("Return", 1000);
      gui.click(360, 87);           // Drop Stash
      // The list has no newline once only one entry remains.
      waitUntil(() -> !git(repository, "stash", "list").contains("\n"));
      // The older stash a was dropped, and b, still stash@{0}, is kept.
      assertEquals("stash@{0}: On master: b", git(repository, "stash", "list"));
    }
  }

  @Test
  public void addATagAndPushIt() throws Exception {
    File repository = repository(Files.createTempDirectory("addtag").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 407);          // master in the branches pane
      gui.key("shift+F7", 2000);    // Branch > Add Tag
      gui.xdotool("type", "v1");
      gui.click(496, 352);          // Message
      gui.xdotool("type", "release");
      gui.click(553, 422);          // Add Tag & Push
      File remote = new File(repository, "../remote.git");
      waitUntil(() -> git(remote, "tag").equals("v1"));
      // tag -n prints the tag name padded to a column, followed by the annotation's first line, so
      // v1 is an annotated tag with the typed message.
      assertEquals("v1              release", git(repository, "tag", "-n"));
      // Add Tag & Push must put the same tag object on the remote.
      assertEquals(git(repository, "rev-parse", "v1"), git(remote, "rev-parse", "v1"));
    }
  }

  @Test
  public void setTheTrackedBranch() throws Exception {
    File repository = repository(Files.createTempDirectory("settracking").toFile());
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(74, 384);           // feature, which tracks nothing
      gui.click(322, 12);           // Branch
      gui.click(381, 289);          // Set Tracked Branch
      // origin/master is the only remote-tracking branch, so OK accepts it without choosing.
      gui.key("Return", 1000);      // OK: origin/master, the only remote branch
      waitUntil(() -> git(repository, "config", "--list").contains("branch.feature.merge"));
      assertEquals("origin", git(repository, "config", "branch.feature.remote"));
      // Tracking is stored as the remote name plus the remote's full ref.
      assertEquals("refs/heads/master", git(repository, "config", "branch.feature.merge"));
    }
  }

  @Test
  public void pushToACustomRef() throws Exception {
    File repository = repository(Files.createTempDirectory("pushto").toFile());
    commit(repository, "c", "three");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 407);          // master in the branches pane
      gui.key("ctrl+shift+u", 2000); // Remote > Push To
      gui.click(412, 312);          // Custom Ref
      gui.click(577, 318);
      gui.xdotool("type", "other");
      gui.click(519, 386);          // Push
      File remote = new File(repository, "../remote.git");
      waitUntil(() -> git(remote, "branch").contains("other"));
      // other must be created on the remote at local master (three), while the remote's master
      // stays at two.
      assertEquals(git(repository, "rev-parse", "master"), git(remote, "rev-parse", "other"));
      assertEquals("two", git(remote, "log", "-1", "--format=%s", "master"));
    }
  }

  @Test
  public void renameThenDeleteARemote() throws Exception {
    File repository = repository(Files.createTempDirectory("renameremote").toFile());
    // second is a second name for the same remote.git, and the fetch gives it remote-tracking
    // branches of its own.
    git(repository, "remote", "add", "second", new File(repository, "../remote.git").getPath());
    git(repository, "fetch", "-q", "second");
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(100, 430);          // second in the branches pane, above origin
      gui.click(207, 12);           // Remote
      gui.click(229, 138);          // Rename
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "origin");  // taken: OK stays off
      gui.key("Return", 1000);
      gui.key("ctrl+a", 300);
      gui.xdotool("type", "backup");
      gui.key("Return", 1000);      // OK
      waitUntil(() -> git(repository, "remote").contains("backup"));
      // git remote lists names sorted, so backup comes before origin.
      assertEquals("backup\norigin", git(repository, "remote"));
      Thread.sleep(2000);           // the branches pane shows backup
      gui.focus("NorteRex 7");      // back to the main window, as a window manager would after the dialog
      gui.click(100, 430);          // backup
      gui.click(207, 12);           // Remote
      gui.click(224, 163);          // Delete
      gui.key("Return", 1000);      // Delete
      waitUntil(() -> !git(repository, "remote").contains("backup"));
      assertEquals("origin", git(repository, "remote"));
      // Deleting backup also removes its remote-tracking refs, leaving origin/master alone.
      assertEquals("origin/master", git(repository, "branch", "-r"));
    }
  }

  @Test
  public void checkOutWithLocalChangesStashesAndReappliesThem() throws Exception {
    File repository = repository(Files.createTempDirectory("autostash").toFile());
    // commit writes the message as the file content, so c holds five numbered lines plus a
    // newline.
    commit(repository, "c", "1\n2\n3\n4\n5");
    git(repository, "branch", "-f", "feature");
    git(repository, "checkout", "-q", "feature");
    // feature changes c's first line, while the work-tree edit below changes its last. The stash
    // reapplies cleanly after the switch.
    commit(repository, "c", "one\n2\n3\n4\n5");
    git(repository, "checkout", "-q", "master");
    Files.writeString(new File(repository, "c").toPath(), "1\n2\n3\n4\nfive\n");   // checkout alone refuses
    try (GuiHarness gui = new GuiHarness()) {
      openMainWindow(gui, repository);
      gui.click(74, 384);           // feature in the branches pane
      gui.key("ctrl+g", 2000);      // Branch > Check Out
      gui.key("Return", 3000);      // Checkout
      gui.key("Return", 1000);      // Save Stash and retry
      waitUntil(() -> git(repository, "branch", "--show-current").equals("feature"));
      assertEquals("feature", git(repository, "branch", "--show-current"));
      // The stash is dropped after it has been reapplied; the wait and the assertion check that it
      // is gone.
      waitUntil(() -> git(repository, "stash", "list").isEmpty());
      // Both changes survive: line one from feature and line five from the reapplied local edit.
      assertEquals("one\n2\n3\n4\nfive\n", Files.readString(new File(repository, "c").toPath()));
      assertEquals("", git(repository, "stash", "list"));
    }
  }
}
