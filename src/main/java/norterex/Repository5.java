/*
 * Handle on one working-copy directory, plus static helpers that find a repository root by looking
 * for a .hg directory that contains store. After construction, a caller must open a session with
 * open or openDefault before using the query methods. Most queries reload WorkingTreeState from
 * that session on every call rather than caching it. closeSession releases the session and marks
 * the handle closed, after which the head and emptiness queries are refused. File checks use the
 * entry's location, while getDirectory asks the locator instead.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Repository5 extends RepositoryEntry2 {
  /**
   * Paths relative to a working copy: the .hg directory, its store, and the two lock files.
   */
  public static final FilePath HG_DIR = FilePath.of(".hg");
  public static final FilePath STORE_DIR = FilePath.child(HG_DIR, "store");
  public static final FilePath WLOCK_FILE = FilePath.child(HG_DIR, "wlock");
  public static final FilePath LOCK_FILE = FilePath.child(STORE_DIR, "lock");
  private final RepositoryLocator repositoryLocator;
  private ServeChannel session;
  private boolean closed;

  /**
   * A directory counts only if it has both .hg and .hg/store as directories; a .hg on its own is
   * not enough.
   */
  public static boolean isRepository(File file) {
    File hgDir = new File(file, ".hg");
    if (!hgDir.isDirectory()) {
      return false;
    } else {
      File storeDir = new File(hgDir, "store");
      return storeDir.isDirectory();
    }
  }

  /**
   * Walks up the parent chain until a repository is found and returns null once past the
   * filesystem root. For example, for /a/b/c with a repository at /a, it checks /a/b/c, then /a/b,
   * and returns /a.
   */
  public static File findRepositoryRoot(File file) {
    if (log.isDebugEnabled()) {
      log.debug("Trying to find working tree at " + file);
    }

    if (isRepository(file)) {
      return file;
    } else {
      File parentFile = file.getParentFile();
      return parentFile != null ? findRepositoryRoot(parentFile) : null;
    }
  }

  public static boolean hasHgDirectory(File directory) {
    // Weaker than isRepository: a null directory gives false, and the store directory is not
    // required.
    return directory != null && new File(directory, ".hg").isDirectory();
  }

  public static boolean isRepositoryRoot(File directory) {
    return isRepository(directory);
  }

  public static File getHgDir(File file) {
    return new File(file, HG_DIR.getPath());
  }

  public static File findValidRoot(File file) {
    File root = findRepositoryRoot(file);
    return root != null && isRepositoryRoot(root) ? root : null;
  }

  Repository5(File file, RepositoryFactory2 factory, RepositoryLocator locator) {
    super(file, factory);
    if (factory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (locator == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      this.repositoryLocator = locator;
    }
  }

  public void open(ServeListener listener, ScriptHandler handler) throws ProcessException {
    // Only one session may be open at a time, so opening again without closeSession fails this
    // precondition.
    Preconditions.check(this.session == null);
    this.session = this.repositoryLocator.openSession(this.getLocation(), listener, handler);
  }

  public void openDefault() throws ProcessException {
    Preconditions.check(this.session == null);
    // Same as open, but with no listener and no script handler.
    this.session = this.repositoryLocator.openSession(this.getLocation(), (ServeListener)null, (ScriptHandler)null);
  }

  void closeSession() {
    // Closes the session only if one is open, but marks the handle closed in either case.
    if (this.session != null) {
      this.session.close();
      this.session = null;
    }

    this.closed = true;
  }

  public Config3 getState() {
    // Like the other session queries, this reads through the current session field, which is null
    // before open and after closeSession.
    return Config3.load(this.session);
  }

  public boolean hasHgDir() {
    // Checks the filesystem directly, without using the session.
    File hgDir = getHgDir(this.getLocation());
    return hgDir.isDirectory();
  }

  public boolean isMerging() throws ProcessException {
    return WorkingTreeState.load(this.session).getMode() == WorkingMode.Merging;
  }

  public boolean isGrafting() throws ProcessException {
    return WorkingTreeState.load(this.session).getMode() == WorkingMode.Grafting;
  }

  public boolean hasShelvedState() {
    // Looks for a regular file named shelvedstate inside .hg; a directory of that name does not
    // count.
    File shelvedFile = new File(getHgDir(this.getLocation()), "shelvedstate");
    return shelvedFile.isFile();
  }

  @Nullable
  public RevisionId getHeadRevisionOrNull() throws ProcessException {
    // Refused once closeSession has run.
    Preconditions.check(!this.closed);
    return WorkingTreeState.load(this.session).getParent();
  }

  @NotNull
  public RevisionId requireHead() throws ProcessException {
    RevisionId head = this.getHeadRevisionOrNull();
    // Turns a missing parent into a ProcessException for callers that need a head.
    if (head == null) {
      throw new ProcessException("Repository has no HEAD.");
    } else {
      return head;
    }
  }

  public int getParentCount() throws ProcessException {
    return WorkingTreeState.load(this.session).getParentRev();
  }

  @Nullable
  public RevisionId getTipRevision() throws ProcessException {
    return WorkingTreeState.load(this.session).getTip();
  }

  public RevisionId requireTip() throws ProcessException {
    RevisionId tip = this.getTipRevision();
    if (tip == null) {
      throw new ProcessException("Repository has no TIP.");
    } else {
      return tip;
    }
  }

  public FileKind getFileRevision(FilePath path, RevisionId revision) {
    if (path == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (revision == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      return FileKindLoader.getKind(this.session, revision, path);
    }
  }

  public int getRevisionNumber(RevisionId revision) throws ProcessException {
    if (revision == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Looks up one id through the batch loader and reads its entry back from the returned map; a
      // missing entry becomes a ProcessException.
      CommitRecord record = (CommitRecord)CommitInfoLoader.loadCommitIds(this, Collections.singleton(revision)).get(revision);
      if (record == null) {
        throw new ProcessException("Could not determine revision for " + revision + "");
      } else {
        return record.getRevision();
      }
    }
  }

  @Nullable
  public HgRefName getEffectiveBranch() throws ProcessException {
    WorkingTreeState state = WorkingTreeState.load(this.session);
    HgRefName branch = state.getBranch();
    HgRefName bookmark = state.getBookmark();
    // A bookmark wins over the named branch. For example, branch default with bookmark feature
    // gives feature; without a bookmark the branch is returned, which may be null.
    return bookmark != null ? bookmark : branch;
  }

  @SneakyThrows
  @Nullable
  public HgRefName getBranch() {
    return WorkingTreeState.load(this.session).getBranch();
  }

  @Nullable
  public HgRefName getMarkedBranch() throws ProcessException {
    return WorkingTreeState.load(this.session).getBookmark();
  }

  public boolean isEmpty() throws ProcessException {
    Preconditions.check(!this.closed);
    // The repository counts as empty when the working state reports no tip revision.
    return WorkingTreeState.load(this.session).getTip() == null;
  }

  @SneakyThrows
  public CommitRecord getRevision(int revision) throws ProcessException {
    // Negative numbers are rejected up front, and a number with no record raises ProcessException.
    Preconditions.check(revision >= 0);
    CommitRecord record = CommitRecord.load(this.session, revision);
    if (record == null) {
      throw new ProcessException("Could not find revision " + revision + ".");
    } else if (record == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return record;
    }
  }

  public WorkingTreeState getWorkingState() throws ProcessException {
    return WorkingTreeState.load(this.session);
  }

  public PatchQueue getMergeState() throws ProcessException {
    return PatchQueue.load(this.session);
  }

  public boolean isRebasing() throws ProcessException {
    return WorkingTreeState.load(this.session).getMode() == WorkingMode.Rebasing;
  }

  @NotNull
  public ServeChannel getSession() {
    // Throws IllegalStateException instead of returning null, both before open and after
    // closeSession.
    ServeChannel session = this.session;
    if (session == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return session;
    }
  }

  public BranchesState getDirState() {
    // A null result from reading the branch state becomes an IllegalStateException.
    BranchesState state = BranchesState.read(this.session);
    if (state == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return state;
    }
  }

  public File getDirectory() {
    // Reads from the locator, not from the entry location that the other methods of this class
    // use.
    File file = this.repositoryLocator.getLocation();
    if (file == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return file;
    }
  }

  public TextPair getCurrentRevision() throws ProcessException {
    // A head is required first, so a repository without one throws even when a bookmark is set.
    // Otherwise it returns the bookmark if there is one, else the head wrapped in an adapter.
    RevisionId head = this.requireHead();
    HgRefName marked = this.getMarkedBranch();
    if (marked != null) {
      if (marked == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return marked;
      }
    } else {
      ObjectIdAdapter adapter = new ObjectIdAdapter(head);
      if (adapter == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return adapter;
      }
    }
  }
}
