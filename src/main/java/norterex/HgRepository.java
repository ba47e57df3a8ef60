/*
 * Snapshot of one Mercurial working copy's state. openWithFactory reads it once from a Repository5
 * and hands the values to an HgRepositoryFactory, which builds the object. Apart from the visible
 * flag every field is final, so a changed working copy needs a new snapshot. The class also maps
 * between FilePath values relative to the root and absolute files.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgRepository implements RepositoryFileMapper {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.root");

  private final File root;
  private final RevisionId repository;
  private final HgLogEntry currentRevision;
  private final int headRevision;
  private final RepositoryStatus filterMode;
  private final RepositoryState2 repositoryType;
  private final boolean accessible;
  private final HgRefName mainBranch;
  private final HgRefName currentBranch;
  private final List branches;
  private final BookmarkEntry branchInfo;
  private final PathConfig status;
  private final HgFileSelection selection;
  private boolean visible;

  /**
   * Builds a placeholder for a directory with no repository data: no revision, head -1, NORMAL
   * state, and an empty branch list, path config and selection.
   */
  public static HgRepository createDetached(File f) {
    return new HgRepository(f, null, null, -1, null, RepositoryState2.NORMAL, true, null, null, Collections.emptyList(), null, PathConfig.empty(), HgFileSelection.empty());
  }

  public static HgRepository open(File root, Repository5 rep) throws ProcessException {
    return openWithFactory(root, RepositoryStatus.VALID, rep, new DefaultHgRepositoryFactory());
  }

  /**
   * Without a Mercurial directory the factory gets the same placeholder values as createDetached,
   * and no other repository data is read.
   */
  public static HgRepository openWithFactory(File root, RepositoryStatus repMode, Repository5 rep, HgRepositoryFactory factory) throws ProcessException {
    if (!rep.hasHgDir()) {
      return factory.create(root, null, null, -1, null, RepositoryState2.NORMAL, true, null, null, Collections.emptyList(), null, PathConfig.empty(), HgFileSelection.empty());
    }
    RepositoryState2 state;

    ArrayList branchNames;
    PathConfig rmts;
    int rev;
    RevisionId hash;
    HgLogEntry head;
    HgRefName baseBranch;
    HgRefName effectiveBranch;
    BookmarkEntry mbookmark;
    BranchesState dirstate;
    HgFileSelection hgs;

    // The checks run in this order, so a working copy that is both rebasing and merging reports
    // REBASING, and unshelving wins over all the others.
    if (rep.hasShelvedState()) {
      state = RepositoryState2.UNSHELVING;
    } else if (rep.isRebasing()) {
      state = RepositoryState2.REBASING;
    } else if (rep.isGrafting()) {
      state = RepositoryState2.CHERRY_PICKING;
    } else if (rep.isMerging()) {
      state = RepositoryState2.MERGING;
    } else {
      state = RepositoryState2.NORMAL;
    }

    effectiveBranch = rep.getBranch();
    rmts = PathConfig.load(rep);


    branchNames = new ArrayList();
    dirstate = rep.getDirState();
    // Head ids are collected only for the current branch, and only if the dirstate lists that
    // branch; otherwise the list stays empty.
    if (effectiveBranch != null) {
      BranchEntry branchesState = dirstate.findBranch(effectiveBranch);
      if (branchesState != null) {
        for (BranchHead branchStateHead : (List<BranchHead>) branchesState.getHeads()) {
          branchNames.add(branchStateHead.getId());
        }
      }
    }


    hash = rep.getHeadRevisionOrNull();
    // If counting parents fails, the revision is dropped: rev becomes 0 and hash null, so no log
    // entry is read below.
    try {
      rev = rep.getParentCount();
    } catch (ProcessException f) {
      LOG.debug(f.getMessage());
      rev = 0;
      hash = null;
    }

    // The parent count is both the index passed to getRevision and the value stored as
    // headRevision.
    head =  hash != null ? HgLogEntry.fromRaw(FilePath.ROOT, rep.getRevision(rev)) : null;

    hgs = HgFileSelection.fromSource(ExtensionFilter.load(rep));

    // The active bookmark head is used only to look up the bookmark entry; the variable is then
    // overwritten with the effective branch, which becomes mainBranch.
    baseBranch = dirstate.getActiveBookmarkHead();
    mbookmark = baseBranch != null ? dirstate.findBookmark(baseBranch) : null;

    baseBranch = rep.getEffectiveBranch();

    // effectiveBranch, taken from rep.getBranch(), becomes currentBranch, and the collected head
    // ids become branches.
    return factory.create(root, hash, head, rev, repMode, state, rep.isEmpty(), baseBranch, effectiveBranch, branchNames, mbookmark, rmts, hgs);
  }


  public HgRepository(@NotNull File root,
                      RevisionId repository,
                      HgLogEntry cur,
                      int headRev,
                      RepositoryStatus repMode,
                      @NotNull RepositoryState2 repState,
                      boolean empty,
                      HgRefName baseBranch,
                      HgRefName effectiveBranch,
                      @NotNull List branches,
                      BookmarkEntry mbookmark,
                      @NotNull PathConfig status,
                      @NotNull HgFileSelection selection) {
    this.root = root;
    this.repository = repository;
    currentRevision = cur;
    headRevision = headRev;
    filterMode = repMode;
    repositoryType = repState;
    // The value passed as empty is what isAccessible returns.
    accessible = empty;
    mainBranch = baseBranch;
    currentBranch = effectiveBranch;
    branchInfo = mbookmark;
    // The list is kept by reference; getBranches wraps it read-only, but changes made through the
    // caller's reference still show through.
    this.branches = branches;
    this.status = status;
    this.selection = selection;

  }

  @NotNull
  @Override
  public final File toFile(@NotNull FilePath path) {
    // The root path maps to the root File itself rather than to root joined with an empty child
    // path.
    if (FilePath.ROOT.equals(path)) return root;
    return new File(root, path.getPath());
  }

  @NotNull
  @Override
  public final FilePath fromFile(@NotNull File file) {
    // PathUtils must find a path relative to the root, and Preconditions.notNull guards that
    // result.
    return Preconditions.notNull(PathUtils.getRelativePath(root, file));
  }

  @NotNull
  @Override
  public final File getFile() {
    return root;
  }

  @Override
  public final String toString() {
    // Produces, for example, /work/repo(currentBranch=default;headRevision=1), with <null> when
    // there is no current branch.
    return root.getAbsolutePath() + "(currentBranch=" + (currentBranch != null ? currentBranch.getName() : "<null>") + ";headRevision=" + headRevision + ")";
  }

  public final RepositoryStatus getFilterMode() { return filterMode; }

  public final boolean isVisible() {
    return visible;
  }

  /**
   * This flag is the only mutable state, and it is not part of the data read from the repository.
   */
  public final void setVisible(boolean b) {
    visible = b;
  }

  @NotNull
  public final RepositoryState2 getRepositoryType() {
    return repositoryType;
  }

  public final RevisionId getRepository() { return repository; }

  public final HgLogEntry getCurrentRevision() {
    return currentRevision;
  }

  public final int getHeadRevision() {
    return headRevision;
  }

  public HgRefName getMainBranch() {
    return mainBranch;
  }

  public final HgRefName getCurrentBranch() {
    return currentBranch;
  }

  public final BookmarkEntry getBranchInfo() {
    return branchInfo;
  }


  @NotNull
  public final List getBranches() {
    return Collections.unmodifiableList(branches);
  }

  public final boolean isAccessible() {
    return accessible;
  }

  @NotNull
  public final PathConfig getStatus() {
    return status;
  }

  @NotNull
  public final HgFileSelection getSelection() {
    return selection;
  }

}
