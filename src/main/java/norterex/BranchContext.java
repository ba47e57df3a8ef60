/*
 * Builds a snapshot of one repository's state: whether it is usable, which operation is in
 * progress, the current branch and its upstream, the head commit, merge heads, submodule and
 * file-status entries, and several configurations. It also maps between files and paths relative
 * to the repository directory. openWith checks validity first and returns a mostly empty context
 * for a defective repository, a clone in its detached fetch state, or an unborn repository when
 * that is not allowed. Otherwise it gathers each part and hands everything to a
 * RepositoryInfoFactory. Every field except the modified flag is final and set once by the
 * constructor.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.StoredConfig;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * File mapping resolves every path against directory, so toFile and fromFile are inverses only for
 * files inside it.
 */
public class BranchContext implements RepositoryFileMapper {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.root");
	
  /**
   * Root for all path mapping and the value of toString; the constructor accepts null here.
   */
  private final File directory;
  private final RepositoryValidity validity;
  private final RepositoryOperation2 operation;
  /**
   * Name of the checked-out branch, or null when no branch is current and in every early-return
   * context.
   */
  private final RefName head;
  /**
   * Commit that HEAD resolves to; null when getHead returned null, which isSnapshot and
   * getCurrentRef depend on.
   */
  private final CommitSummary repository;
  private final boolean bare;
  private final boolean showAll;
  private final RevisionInfo branchType;
  private final String branchName;
  /**
   * Destination of the branch pair that the repository config holds for the current branch, or
   * null when there is none.
   */
  private final RefName upstreamRef;
  /**
   * Merge heads as read by getMergeHeads(true); kept by reference and only wrapped on read.
   */
  private final List logEntries;
  /**
   * Submodules followed by status-map entries, built by mergeFilters.
   */
  private final SubmoduleLookup filterSettings;
  private final RepositoryConfig2 config;
  private final RefNameResolver repoSettings;
  private final GitFlowConfig statusInfo;
  private final Config repoConfig;
  private final FS fileSystem;
  private final ReviewTimestamp index;

  /**
   * Only mutable state; it starts false and changes only through setModified.
   */
  private boolean modified;

  /**
   * Initializes repository information and does all necessary scans for the initialization.
   * @return created repository information
   */
  @SneakyThrows
  public static BranchContext open(File directory, LocalRepository2 repo, RepoConfig config) {
    // Passes allowUnborn as true, so an unborn repository still gets a VALID context, built by the
    // default factory.
    return openWith(directory, true, repo, config, new DefaultRepositoryInfoFactory());
  }

  /**
   * Lombok rethrows checked exceptions from opening or reading a repository without declaring
   * them.
   */
  @SneakyThrows
  @NotNull
  public static Set<BranchContext> openAll(@NotNull Collection<? extends RepositoryFileMapper> boundaries, @NotNull RepositoryOpener opener) {
    Set<BranchContext> roots = new HashSet<BranchContext>();
    for (RepositoryFileMapper boundary : boundaries) {
      LocalRepository repo = opener.open(boundary);
      // The finally block closes each opened repository even when open throws, so no handle
      // outlives its iteration.
      try {
        roots.add(open(boundary.getFile(), repo.getValidRepository(), repo.getPathProvider()));
      }
      finally {
        repo.close();
      }
    }
    return roots;
  }

  public static BranchContext openWith(File directory, boolean allowUnborn, LocalRepository2 repo, RepoConfig config, RepositoryInfoFactory factory) throws ProcessException {
    final FS fs = config.getFS();
    final boolean bare = repo.isBare();

    final boolean unborn = repo.isUnborn();

    // An invalid repository yields a DEFECT context with null refs, empty collections and empty
    // configs, and no further reads are done.
    if (!repo.isValid()) {
      return factory.create(directory, RepositoryValidity.DEFECT, RepositoryOperation2.NORMAL, null, null, false, null, null, null, Collections.<StatusFileEntry>emptyList(), SubmoduleLookup.empty(), RepositoryConfig2.empty(), true, RefNameResolver.empty(), null, null, fs, null);
    }

    RepositoryValidity validity;
    if (bare) {
      validity = RepositoryValidity.BARE;
    }
    else if (isDetachedCheckout(repo, config)) {
      RepositoryConfig2 repositoryConfig = RepositoryConfig2.load(repo, config);
      return factory.create(directory, RepositoryValidity.INCOMPLETE, RepositoryOperation2.NORMAL, null, null, false, null, null, null, Collections.<StatusFileEntry>emptyList(), SubmoduleLookup.empty(), repositoryConfig, true, RefNameResolver.empty(), null, null, fs, null);
    }
    else if (unborn && !allowUnborn) {
      return factory.create(directory, RepositoryValidity.MISSING, RepositoryOperation2.NORMAL, null, null, false, null, null, null, Collections.<StatusFileEntry>emptyList(), SubmoduleLookup.empty(), RepositoryConfig2.empty(), true, RefNameResolver.empty(), null, null, fs, null);
    }
    else {
      validity = RepositoryValidity.VALID;
    }

    // Fails with an exception instead of building a context when isAdminDirFound yields null.
    Preconditions.checkNotNull(repo.isAdminDirFound());

    List<? extends StatusFileEntry> logEntries = repo.getMergeHeads(true);

    RepositoryOperation2 operation;
    // Rebasing wins over merging, and cherry-picking is checked last.
    operation = detectOperation(repo);

    RefName head = null;
    RefName upstreamRef = null;
    final RefName currentBranch = repo.getCurrentBranch();
    final RepositoryConfig2 repositoryConfig = RepositoryConfig2.load(repo, config);
    // Without a current branch, head and upstreamRef stay null. For example, a branch with no pair
    // in the config gets head set but a null upstreamRef.
    if (currentBranch != null) {
      RefPair pair = repositoryConfig.findAnyBranch(currentBranch);

      head = currentBranch;
      upstreamRef = pair != null ? pair.getDestination() : null;
    }

    String branchName;
    // The value exposed as getBranchName comes from the merge message, not from a ref.
    branchName = repo.readMergeMsg();

    RevisionId toRefId;
    toRefId = repo.getHead();

    // Looks up the commit only when HEAD resolves, leaving it null for a repository with no commit
    // yet.
    final CommitSummary branch = toRefId != null ? repo.getCommit(toRefId) : null;

    RefNameResolver repoSettings;
    repoSettings = RefNameResolver.forRepository(repo);

    GitFlowConfig statusInfo;
    statusInfo = GitFlowConfig.load(repo, config);

    Config repoConfig;
    // A config that cannot be loaded or parsed is logged and stored as null rather than aborting
    // the whole context.
    try {
      final StoredConfig storedConfig = repo.getRepository().getConfig();
      storedConfig.load();
      repoConfig = storedConfig;
    } catch (IOException | ConfigInvalidException e) {
      LOG.error(e.getMessage());
      repoConfig = null;
    }
    ReviewTimestamp index;
    // A failed load of this value is logged and leaves it null.
    try {
      index = ReviewTimestamp.load(repo, config);
    } catch (ProcessException e) {
      LOG.error(e.getMessage());
      index = null;
    }
    // Bare repositories return here, before the submodule and status scans, with an empty lookup
    // and a null branch type.
    if (bare) {
      return factory.create(directory, validity, operation, head, branch, false, upstreamRef, null, branchName, logEntries, SubmoduleLookup.empty(), repositoryConfig, unborn, repoSettings, statusInfo, repoConfig, fs, index);
    }
    RepoContext repoContext = RepoContext.fromRepository(repo);

    SubmoduleList submoduleList;
    // A failed submodule load is logged and replaced by an empty list so the status scan still
    // runs.
    try {
      submoduleList = SubmoduleList.load(repoContext, null);
    } catch (ProcessException e) {
      LOG.error(e);
      submoduleList = SubmoduleList.empty();
    }

    StatusMap statusMap;
    // A failed scan falls back to an empty status map for this directory.
    try {
      statusMap = StatusMap.scan(repoContext, false, config);
    } catch (ProcessException e) {
      LOG.error(e.getMessage());
      statusMap = StatusMap.createEmpty(directory);
    }

    final SubmoduleLookup filterSettings = mergeFilters(submoduleList, statusMap);

    RevisionInfo branchType;
    branchType = RevisionInfoFactory.forRepository(repositoryConfig.getRefs());

    boolean showAll;
    // For example, a null branchType gives false. A non-null one gives true when there is no
    // upstream, or when the config contains the upstream branch.
    showAll = branchType != null &&
            (upstreamRef == null
                    || repositoryConfig.containsBranch(upstreamRef));

    return factory.create(directory, validity, operation, head, branch, showAll, upstreamRef, branchType, branchName, logEntries, filterSettings, repositoryConfig, unborn, repoSettings, statusInfo, repoConfig, fs, index);
  }

  /**
   * Assigns each argument directly without copying or validation; the modified flag is left at
   * false.
   */
  public BranchContext(@Nullable File directory, RepositoryValidity validity, @NotNull RepositoryOperation2 operation, @Nullable RefName head, @Nullable CommitSummary repository, boolean bare, @Nullable RefName upstreamRef, @Nullable RevisionInfo branchType, @Nullable String branchName, List entries, SubmoduleLookup filterSettings, RepositoryConfig2 config, boolean showAll, @NotNull RefNameResolver repoSettings, GitFlowConfig statusInfo, Config repoConfig, @NotNull FS fileSystem, ReviewTimestamp index) {
    this.directory = directory;
    this.validity = validity;
    this.operation = operation;
    this.head = head;
    this.bare = bare;
    this.branchType = branchType;
    this.branchName = branchName;
    this.upstreamRef = upstreamRef;
    this.repository = repository;
    this.showAll = showAll;
    this.logEntries = entries;
    this.filterSettings = filterSettings;
    this.config = config;
    this.repoSettings = repoSettings;
    this.statusInfo = statusInfo;
    this.repoConfig = repoConfig;
    this.index = index;
    this.fileSystem = fileSystem;
  }

  @Override
  @NotNull
  public final File toFile(@NotNull FilePath path) {
    // The root path maps to the directory itself; every other path becomes a child of it.
    if (FilePath.ROOT.equals(path))
      return directory;
    else
      return new File(directory, path.getPath());
  }

  @Override
  @NotNull
  public final FilePath fromFile(@NotNull File file) {
    // Fails with an exception when relativize yields null instead of returning a null path.
    return Preconditions.checkNotNull(PathUtils.relativize(directory, file));
  }

  @Override
  @NotNull
  public final File getFile() {
    return directory;
  }

  @Override
  public final String toString() {
    return directory.getAbsolutePath();
  }

  public final RepositoryValidity getValidity() {
    return validity;
  }

  @NotNull
  public final RepositoryOperation2 getOperation() {
    return operation;
  }

  public final RefName getHead() {
    return head;
  }

  public final CommitSummary getRepository() {
    return repository;
  }

  public final boolean isBare() {
    return bare;
  }

  public final boolean hasRemote() {
    // True whenever the repository config reports a non-null status.
    return config.getStatus() != null;
  }

  public final RevisionInfo getBranchType() {
    return branchType;
  }

  public final String getBranchName() {
    return branchName;
  }

  public final RefName getUpstreamRef() {
    return upstreamRef;
  }

  /**
   * True when the current branch tracks an upstream branch, so a replaced remote branch's commits
   * stay reachable through it.
   */
  public final boolean isRemoteTracking() {
    return upstreamRef != null;
  }

  /**
   * True when a commit but no branch is checked out, as a snapshot submodule is: its parent
   * repository moves it.
   */
  public final boolean isSnapshot() {
    return head == null && repository != null;
  }

  public final RevisionId getCurrentRef() {
    // Null whenever no head commit was found.
    return repository != null ? repository.getId() : null;
  }

  public final List getLogEntries() {
    // Read-only view over the stored list, so changes made through the list given to the
    // constructor still show through.
    return Collections.unmodifiableList(logEntries);
  }

  public final SubmoduleLookup getFilterSettings() {
    return filterSettings;
  }

  public final RepositoryConfig2 getConfig() {
    return config;
  }

  /**
   * True as soon as any remote branch reports isCurrent; false for a null config or an empty list.
   */
  public final boolean hasDirtyEntries() {
    if (config == null) {
      return false;
    }
    List<RemoteBranch> remoteBranches = config.getRemoteBranches();
    for (RemoteBranch remoteBranch : remoteBranches) {
      if (remoteBranch.isCurrent()) {
        return true;
      }
    }

    return false;
  }

  public final boolean isShowAll() {
    return showAll;
  }

  @NotNull
  public RefNameResolver getRepoSettings() {
    return this.repoSettings;
  }

  public GitFlowConfig getStatusInfo() {
    return this.statusInfo;
  }

  public Config getRepoConfig() {
    return this.repoConfig;
  }

  @NotNull
  public FS getFileSystem() {
    return fileSystem;
  }

  public ReviewTimestamp getIndex() {
    return index;
  }

  public final boolean isModified() {
    return modified;
  }

  public final void setModified(boolean modified) {
    this.modified = modified;
  }

  @NotNull
  private static RepositoryOperation2 detectOperation(LocalRepository2 repo) throws ProcessException {
    if (repo.isRebasing())
      return RepositoryOperation2.REBASING;
    if (repo.isMerging())
      return RepositoryOperation2.MERGING;
    if (repo.hasWorkTree()) {
      Message cherryPickingMsg = PendingMessage.createAndLoad(new FileRoot(repo.getWorkTree())).readMessage();
      if (cherryPickingMsg != null)
        return RepositoryOperation2.CHERRY_PICKING;
    }
    return RepositoryOperation2.NORMAL;
  }

  @NotNull
  private static SubmoduleLookup mergeFilters(SubmoduleList submoduleList, StatusMap statusMap) {
    List<Submodule> filters = new ArrayList<Submodule>();
    filters.addAll(submoduleList.getSubmodules());
    filters.addAll(statusMap.getEntries());

    return new SubmoduleLookup(filters);
  }


  /**
   * The cast requires the repository to be a RepositoryEntry2. The converter is closed even when
   * its checks throw, and NorteRexException is translated into ProcessException.
   */
  private static boolean isDetachedCheckout(@NotNull LocalRepository2 repository, @NotNull RepoConfig config) throws ProcessException {
    try {
      EolConverter converter = EolConverter.open(((RepositoryEntry2)repository).getLocation(), null, new SvnFileSystem(config));
      try {
        // The detached fetch state of a clone not yet checked out, not any detached HEAD (as a
        // rebase or a commit's checkout leaves it).
        return converter.isDetached() && converter.isFetching();
      } finally {
        converter.close();
      }
    } catch (NorteRexException e) {
      throw ExceptionMapper.translate(e);
    }
  }
}
