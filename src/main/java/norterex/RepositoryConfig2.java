/*
 * Builds a fixed snapshot of a repository's branch and remote configuration and answers lookups on
 * it. load opens the repository, collects local branches and tags, and passes them to build. build
 * reads the git config's remote and branch sections, then, for a repository with a work tree,
 * opens the converter to read its remotes and tracked branches, and finally reads HEAD. Instance
 * methods search the lists this produces. Static helpers reload this snapshot to read or change a
 * branch's upstream, and they manage each remote's norterexID key in git config.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.util.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Represents the configuration of a Git repository.
 *
 */
public class RepositoryConfig2 {

  public static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository");

  @NotNull
  public static RepositoryConfig2 empty() {
    // This configuration has no head and no status, every list is empty, and pushCurrent is false.
    return new RepositoryConfig2(
      null,
      Collections.emptyList(),
      Collections.emptyList(),
      Collections.emptyList(),
      Collections.emptyList(),
      RefSnapshot.empty(),
      null,
      Collections.emptyList(),
      false
      );
  }

  @NotNull
  public static RepositoryConfig2 load(LocalRepository2 repository, RepoConfig config) throws ProcessException {
    return load(repository.getLocation(), config);
  }

  @NotNull
  @SneakyThrows
  public static RepositoryConfig2 load(final File file, RepoConfig config) throws ProcessException {
    // The admin directory is resolved before opening. An IOException from either step becomes a
    // ProcessException.
    final Repository repository;

    try {
      final File adminDir = LocalRepository2.resolveAdminDir(file);
      repository = LocalRepository2.openRepository(file, adminDir, config.getFS());
    } catch (final IOException e) {
      throw new ProcessException(e);
    }

    try {
      final List<RefTarget> tags = new ArrayList<>();
      final List<RefTarget> locals = new ArrayList<>();

      // collectRefs fills locals and tags from the open repository.
      GitBranchListing.collectRefs(null, locals, tags, repository);

      // build runs while the repository is still open, because it reads stored config, the work
      // tree and HEAD. The finally block closes the repository whether build returns or throws.
      return RepositoryConfig2.build(locals, tags, repository, config);
    } finally {
      repository.close();
    }
  }

  @NotNull
  @SneakyThrows
  public static RepositoryConfig2 build(
    List<RefTarget> locals,
    List<RefTarget> tags,
    Repository repository,
    RepoConfig config
  ) {
    // This holds every local branch and tag ref. An upstream destination is kept below only if it
    // appears in this set.
    final Set<RefName> refs = new HashSet<>();

    for (final RefTarget target : CollectionSorter.concat(locals, tags)) {
      refs.add(target.getRef());
    }

    boolean defaultToCurrent;
    final List<RemoteEntry3> remotes;
    final List<BranchUpstreamConfig> branches;

    try {
      final StoredConfig storedConfig = LocalRepository2.getStoredConfig(repository);
      final Set<String> remoteNames = storedConfig.getSubsections("remote");

      remotes = new ArrayList<>();
      final Map<String, RemoteEntry3> nameToRemote = new HashMap<>();

      // Each remote subsection that has a url becomes a RemoteEntry3. Sections without a url are
      // skipped, so no branch section can refer to them.
      for (final String name : remoteNames) {
        final String urlString = storedConfig.getString("remote", name, "url");
        final String fetchString = storedConfig.getString("remote", name, "fetch");
        if (urlString == null) {
          continue;
        }

        final boolean isMirror = storedConfig.getBoolean("remote", name, "mirror", false);
        final String norteRexId = storedConfig.getString("remote", name, "norterexID");

        // A remote with no fetch entry gets a null refspec.
        final CgRefSpec spec = (fetchString != null) ? CgRefSpec.parse(fetchString) : null;
        final RemoteEntry3 remote = new RemoteEntry3(name, RemoteUrl.parse(urlString), spec, isMirror, norteRexId);
        nameToRemote.put(name, remote);
        remotes.add(remote);
      }

      final Set<String> branchNames = storedConfig.getSubsections("branch");
      branches = new ArrayList<>();

      // For each branch section, a missing remote key means origin and '.' means the repository
      // itself, which gives a null remote. A remote name that was not collected above drops the
      // branch entirely.
      for (final String name : branchNames) {
        final RefName source = RefName.branch(name);

        String tracking = storedConfig.getString("branch", name, "remote");
        if (tracking == null) {
          tracking = "origin";
        }

        final RemoteEntry3 remote;
        if (".".equals(tracking)) {
          remote = null;
        } else {
          remote = nameToRemote.get(tracking);
          if (remote == null) {
            continue;
          }
        }

        final String mergeBranch = storedConfig.getString("branch", name, "merge");
        // toBooleanOrNull leaves rebase null when the key is missing or is not a boolean word.
        final Boolean rebase = StringUtils.toBooleanOrNull(storedConfig.getString("branch", name, "rebase"));

        final RefName mergeTo = (mergeBranch != null) ? RefName.of(mergeBranch) : null;
        final RefName mergeDestination = (mergeBranch != null) ? RefName.of(mergeBranch) : null;

        final RefName destination;
        // Example: remote 'origin' with merge 'refs/heads/main' gives RefName.remote("origin",
        // branch name of the merge ref). Remote '.' gives a local branch built from the merge
        // ref's short name.
        if (tracking != null && mergeBranch != null) {
          if (tracking.equals(".")) {
            destination = RefName.branch(mergeDestination.getShortName());
          } else {
            destination = RefName.remote(tracking, mergeDestination.getBranchName());
          }
        } else {
          destination = mergeDestination;
        }

        // The destination survives only if it is a local or remote branch present in refs.
        // Otherwise the branch keeps its remote and merge ref but has no tracking destination.
        final RefName fixedDest = (destination != null && destination.isLocalOrRemoteBranch()
          && refs.contains(destination)) ? destination : null;

        branches.add(new BranchUpstreamConfig(name, source, remote, fixedDest, mergeTo, rebase));
      }

      // pushCurrent is true only when push.default is exactly the string 'current'.
      defaultToCurrent = "current".equals(storedConfig.getString("push", null, "default"));
    } catch (final RuntimeException e) {
      throw new ProcessException(e);
    }

    final List<RemoteBranch> remoteBranches = new ArrayList<>();
    final List<TrackedBranch> trackedBranches = new ArrayList<>();
    RefSnapshot refSnapshot = RefSnapshot.empty();
    RemoteSet status = null;

    // A bare repository skips this block, so the converter lists stay empty, the snapshot stays
    // empty and status stays null.
    if (!repository.isBare()) {
      try {
        final EolConverter convertedRepository
          = EolConverter.open(repository.getWorkTree(), SvnSettings.DEFAULT, new SvnFileSystem(config));
        try {
          final Collection<SvnRemoteConfig> gitRefs = convertedRepository.getConfig().getEntries();
          final Map<RemoteName, RemoteBranch> nameToRemoteBranch = new HashMap<>();

          // Each converter remote becomes a RemoteBranch, flagged current when the converter says
          // so. Each is indexed by name for the tracked-branch pass below.
          for (final SvnRemoteConfig gitRef : gitRefs) {
            final RemoteName name = gitRef.getName();
            final RemoteBranch myRemoteBranch = new RemoteBranch(name, RemoteUrl.parse(gitRef.getUrl().toString()),
                                                                 convertedRepository.isCurrent(name));

            nameToRemoteBranch.put(name, myRemoteBranch);
            remoteBranches.add(myRemoteBranch);
          }

          final ProgressMonitor2 progressMonitor = ProgressMonitor2.NO_OP;
          // A converter without SVN remotes yields an empty snapshot, which leaves trackedBranches
          // empty and status null.
          refSnapshot = !convertedRepository.isEmpty()
            ? RefSnapshot.load(convertedRepository, null, progressMonitor)
            : RefSnapshot.empty();

          final Set<BranchName> branchRefs = filterRefs(refSnapshot);

          // Only refs that are branches and whose remote maps to a collected RemoteBranch become
          // TrackedBranch entries. The destination is kept only when the snapshot marks the ref as
          // tracking and the upstream is a known local or remote branch.
          for (final BranchName sourceRef : branchRefs) {
            final RefName source = RefName.fromCommit(sourceRef);
            if (!source.isBranch()) {
              continue;
            }
            final BranchName destinationBranch = refSnapshot.getUpstreamRef(sourceRef);
            final RemoteName remoteName = refSnapshot.getRemoteName(sourceRef);

            final boolean isRemote = refSnapshot.isTracking(sourceRef);

            final RefName mergeElse = RefName.fromCommitOrNull(destinationBranch);
            final RefName destinationRef = (isRemote && mergeElse.isLocalOrRemoteBranch()
              && refs.contains(mergeElse))
              ? mergeElse : null;

            final RemoteBranch remote = nameToRemoteBranch.get(remoteName);

            if (remote == null) {
              continue;
            }

            trackedBranches.add(new TrackedBranch(source,
                                                  remote,
                                                  destinationRef,
                                                  remoteName,
                                                  mergeElse));
          }

          // The status is the SVN remotes, read only when at least one branch passes filterRefs;
          // otherwise status stays null.
          status = filterRefs(refSnapshot).size() > 0
            ? convertedRepository.getRemotes()
            : null;

        } finally {
          // Closing in finally releases the converter even when reading fails.
          convertedRepository.close();
        }
      } catch (final Throwable throwable) {
        throw new ProcessException(throwable);
      }
    }

    final String branch;
    try {
      branch = repository.getFullBranch();
    } catch (final IOException e) {
      throw new ProcessException(e);
    }

    // HEAD counts only when it names a branch. A detached HEAD, where getFullBranch returns a
    // commit id, leaves head null.
    RefName head = (branch != null) ? RefName.of(branch) : null;
    if (head != null && !head.isBranch()) {
      head = null;
    }

    return new RepositoryConfig2(head, remotes, branches, remoteBranches, trackedBranches, refSnapshot,
                                 status, tags, defaultToCurrent);
  }

  /**
   * Removes each branch whose own ref names a remote that differs from the remote the snapshot
   * records for it. Branches whose ref has no remote part are kept. Example: a branch whose ref
   * belongs to remote 'a', while the snapshot files it under 'b', is dropped.
   */
  public static Set<BranchName> filterRefs(RefSnapshot refSnapshot) {
    final Set<BranchName> strings = refSnapshot.getBranches(true);
    final Iterator<BranchName> iterator = strings.iterator();

    while (iterator.hasNext()) {
      final BranchName next = iterator.next();
      RemoteName remoteName = refSnapshot.getRemoteName(next);
      RemoteName remoteIdentity = RefName.fromCommitOrNull(next).getRemote();

      if (remoteIdentity != null
        && !RemoteName.isSameRef(new RemoteName(remoteName.toString()), remoteIdentity)) {

        iterator.remove();
      }
    }

    return strings;
  }

  @Nullable
  public static RefName getUpstream(@NotNull RefName sourceRef, @NotNull LocalRepository repository) throws ProcessException {
    // Each call reloads the whole configuration from disk. findAnyBranch then checks git branch
    // sections before the converter's tracked branches.
    final RepositoryConfig2 repositoryConfig = load(repository.getValidRepository(), repository.getPathProvider());
    final RefPair pair = repositoryConfig.findAnyBranch(sourceRef);
    return (pair != null) ? pair.getDestination() : null;
  }

  public static void setUpstream(@NotNull RefName sourceBranch,
                                 @Nullable RefName targetBranch,
                                 @NotNull OutputListener messageHandler,
                                 @NotNull LocalRepository localRepository)
    throws ProcessException {
    final RepositoryConfig2 repositoryConfig = load(localRepository.getValidRepository(),
                                                     localRepository.getPathProvider());
    // The converter remote recorded for the source branch decides below whether converter tracking
    // is written or the generic set-upstream operation runs.
    final BranchName branchName = RefName.resolveOrNull(sourceBranch);
    final RemoteName remoteName = repositoryConfig.refs.getRemoteName(branchName);

    // A null target clears the upstream of a local branch, the SVN tracking and git's own alike,
    // in the git config the tracking is kept in; a remote branch has none to clear.
    if (targetBranch == null) {
      try {
        if (sourceBranch.isBranch()) {
          new GitSvnBranchConfig(localRepository.getRepository()).removeTracking(RefName.resolve(sourceBranch));
        }
      } catch (final NorteRexException e) {
        throw ExceptionMapper.translate(e);
      }
      localRepository.getRepository().getConfig().save();
      return;
    }

    final RemoteName tagetRemoteIdentity = targetBranch.getRemote();
    // When the target's remote matches the source's converter remote, tracking is written through
    // GitSvnBranchConfig and the config is saved. Otherwise the target must exist before the
    // set-upstream operation runs.
    if (remoteName != null && tagetRemoteIdentity != null
      && RemoteName.isSameRef(new RemoteName(remoteName.toString()), tagetRemoteIdentity)) {
      try {
        new GitSvnBranchConfig(localRepository.getRepository()).trackRemoteRef(
          RefName.resolve(sourceBranch),
          remoteName,
          RefName.resolve(targetBranch));
      } catch (NorteRexException e) {
        throw ExceptionMapper.translate(e);
      }

      localRepository.getRepository().getConfig().save();
    } else {
      final List<RefTarget> branches = new ArrayList<>();

      // Local branches and tags go into one list, so a tag also counts as an existing target.
      GitBranchListing.collectRefs(null, branches, branches, localRepository.getValidRepository().getRepository());

      final List<RefName> allRefs = BranchWithCommit.toBranchNames(branches);

      if (!allRefs.contains(targetBranch)) {
        // A missing target is reported on stdout and the listener is finished, without throwing.
        messageHandler.onStdout("Could not configure tracking, as '" + targetBranch.getShortName() + "' does not exist.");
        messageHandler.finish();
      } else {
        localRepository.createSetUpstreamOperation().setUpstream(sourceBranch, targetBranch, messageHandler);
      }
    }
  }

  @Nullable
  public static ConfigId readRemoteId(@NotNull RemoteIdentity2 remoteIdentity, @NotNull StoredConfig config) {
    // Git config keys are case-insensitive, so "norterexID" is the "norterexid" entry of the file.
    final String configId = config.getString("remote", remoteIdentity.getName(), "norterexID");
    return (configId != null) ? new ConfigId(configId) : null;
  }

  public static void writeRemoteId(@NotNull RemoteIdentity2 remoteIdentity,
                                   @NotNull ConfigId configId,
                                   @NotNull StoredConfig config) {
    config.setString("remote", remoteIdentity.getName(), "norterexID", configId.toString());
  }

  @Nullable
  public static ConfigId readRemoteId(@NotNull RemoteIdentity2 remoteIdentity, @NotNull LocalRepository2 repository) {
    return readRemoteId(remoteIdentity, repository.getConfig());
  }

  @NotNull
  @SneakyThrows
  public static ConfigId getOrCreateRemoteId(@NotNull RemoteIdentity2 remoteIdentity, @NotNull LocalRepository2 repository) throws ProcessException {
    final StoredConfig config = repository.getConfig();
    // An existing id is returned as is, and config is written only when a new id is created.
    final ConfigId configId = readRemoteId(remoteIdentity, config);
    if (configId != null) {
      return configId;
    }

    final Set<ConfigId> knownIds = new HashSet<>();
    try {
      // Collects the ids already assigned to every remote in config, so a new id never repeats one
      // of them.
      for (final RemoteConfig remoteConfig : RemoteConfig.getAllRemoteConfigs(config)) {
        final RemoteName name = new RemoteName(remoteConfig.getName());
        final ConfigId otherConfigId = readRemoteId(name, config);

        if (otherConfigId != null) {
          knownIds.add(otherConfigId);
        }
      }

      // Each attempt takes the first eight hex characters of the SHA-1 of a random UUID string.
      // The loop repeats until that id is unused, then writes and saves it.
      while (true) {
        final byte[] id = UUID.randomUUID().toString().getBytes();
        final ConfigId newConfigId = new ConfigId(digestId(id).getName().substring(0, 8));
        if (!knownIds.contains(newConfigId)) {
          writeRemoteId(remoteIdentity, newConfigId, config);
          config.save();
          return newConfigId;
        }
      }
    } catch (URISyntaxException | IOException e) {
      throw new ProcessException(e);
    }
  }

  private RepositoryConfig2(@Nullable RefName head,
                            @NotNull List<RemoteEntry3> remotes,
                            @NotNull List<BranchUpstreamConfig> branches,
                            @NotNull List<RemoteBranch> remoteBranches,
                            @NotNull List<TrackedBranch> trackedBranches,
                            @NotNull RefSnapshot refSnapshot,
                            @Nullable RemoteSet status,
                            @NotNull List<RefTarget> tags,
                            final boolean pushCurrent) {
    this.head = head;
    this.status = status;
    this.tags = tags;
    this.pushCurrent = pushCurrent;

    // The four lists are copied, so later changes to the caller's lists do not reach this object.
    // tags and the snapshot are kept as given.
    this.remotes = new ArrayList<>(remotes);
    this.branches = new ArrayList<>(branches);
    this.remoteBranches = new ArrayList<>(remoteBranches);
    this.trackedBranches = new ArrayList<>(trackedBranches);
    this.refs = refSnapshot;
  }

  @Nullable
  public RefName getHead() {
    return head;
  }

  public List<RemoteEntry3> getRemotes() {
    // Returns a read-only view, so callers cannot change the stored remotes.
    return Collections.unmodifiableList(remotes);
  }

  @Nullable
  public RemoteEntry3 getOriginRemote() {
    // Returns the first remote named exactly 'origin', or null.
    for (final RemoteEntry3 remote : remotes) {
      if ("origin".equals(remote.getName())) {
        return remote;
      }
    }

    return null;
  }

  public List<RemoteBranch> getRemoteBranches() {
    return Collections.unmodifiableList(remoteBranches);
  }

  @Nullable
  public RemoteEntry3 findRemote(RemoteIdentity2 name) {
    for (final RemoteEntry3 remote : remotes) {
      // Matches on the remote name, and the first match wins.
      if (name.getName().equals(remote.getName())) {
        return remote;
      }
    }

    return null;
  }

  @Nullable
  public RemoteEntry3 findRemote(@NotNull String trackedName) {
    for (final RemoteEntry3 remote : remotes) {
      // Matches the tracked name rather than the remote name.
      if (ObjectUtil.equal(trackedName, remote.getTrackedName())) {
        return remote;
      }
    }

    return null;
  }

  @Nullable
  public BranchUpstreamConfig findBranch(RefName source) {
    for (final BranchUpstreamConfig branch : branches) {
      if (branch.getSource().equals(source)) {
        return branch;
      }
    }

    return null;
  }

  public boolean containsBranch(@NotNull RefName branch) {
    // Checks against the filtered snapshot branches, so a branch that filterRefs drops is reported
    // as absent.
    final Set<BranchName> branches = filterRefs(refs);
    for (final BranchName branchName : branches) {
      final RefName fullRef = RefName.fromCommit(branchName);

      if (fullRef.equals(branch)) {
        return true;
      }
    }

    return false;
  }

  @Nullable
  public TrackedBranch findTrackedBranch(RefName source) {
    for (final TrackedBranch branch : trackedBranches) {
      if (branch.getSource().equals(source)) {
        return branch;
      }
    }

    return null;
  }

  @Nullable
  public RefPair findAnyBranch(RefName source) {
    // Git branch sections take precedence over converter tracked branches for the same source.
    for (final BranchUpstreamConfig branch : branches) {
      if (branch.getSource().equals(source)) {
        return branch;
      }
    }

    for (final TrackedBranch branch : trackedBranches) {
      if (branch.getSource().equals(source)) {
        return branch;
      }
    }

    return null;
  }

  @Nullable
  public RemoteBranch findRemoteBranch(String name) {
    for (final RemoteBranch remoteBranch : remoteBranches) {
      if (name.equals(remoteBranch.getName3())) {
        return remoteBranch;
      }
    }

    return null;
  }

  @NotNull
  public RefSnapshot getRefs() {
    return this.refs;
  }

  @Nullable
  public RemoteSet getStatus() {
    return status;
  }

  @Nullable
  public Pair resolveUpstream(@NotNull RefName ref, final boolean fullBranchForLocal) {
    // Returns null when the ref has no branch section or its remote is '.'.
    final BranchUpstreamConfig remoteConfig = findBranch(ref);

    if (remoteConfig == null) {
      return null;
    }

    final RemoteEntry3 remote = remoteConfig.getRemote();
    if (remote == null) {
      return null;
    }

    // The tracking ref may be null, which gives a Pair with a null destination. Unless
    // fullBranchForLocal is set, it is rebuilt under the remote's name. Example: remote origin
    // with tracking main and false gives origin's ref for main.
    RefName destinationRef = remoteConfig.getTracking();
    if (destinationRef != null && !fullBranchForLocal) {
      destinationRef = RefName.remote(remote.getName(), destinationRef.getBranchName());
    }

    return new Pair(destinationRef, remote);
  }

  @Nullable
  public Pair resolveUpstreamOrDefault(@NotNull RefName ref, final boolean fullBranchForLocal) {
    // With push.default set to current, origin and the ref's own branch name are used and any
    // branch section is ignored. If there is no origin, the result is null.
    if (pushCurrent) {
      final RemoteEntry3 origin = getOriginRemote();
      if (origin == null) {
        return null;
      }

      final RefName destination = fullBranchForLocal ? ref : RefName.remote(origin.getName(), ref.getBranchName());
      return new Pair(destination, origin);
    }

    return resolveUpstream(ref, fullBranchForLocal);
  }

  public List<BranchUpstreamConfig> getBranchesOf(@NotNull RemoteEntry3 remote) {
    final List<BranchUpstreamConfig> list = new ArrayList<>();
    for (final BranchUpstreamConfig branch : branches) {
      // Compares by identity, so only the RemoteEntry3 instances held by this object match.
      if (branch.getRemote() == remote) {
        list.add(branch);
      }
    }

    return list;
  }

  public List<TrackedBranch> getBranchesOf(RemoteBranch remoteBranch) {
    final List<TrackedBranch> list = new ArrayList<>();
    for (final TrackedBranch branch : trackedBranches) {
      // Matches each tracked branch's recorded remote name against the RemoteBranch's ref.
      if (branch.getRemoteRefName().equals(remoteBranch.getRef())) {
        list.add(branch);
      }
    }

    return list;
  }

  public List<? extends RefPair> getBranchesOf(@NotNull Remote remote) {
    // Any other Remote must be a RemoteEntry3, or the cast throws ClassCastException.
    if (remote instanceof RemoteBranch) {
      return new ArrayList<TrackedBranch>(getBranchesOf((RemoteBranch)remote));
    }

    return new ArrayList<BranchUpstreamConfig>(getBranchesOf((RemoteEntry3)remote));
  }

  private final RefName head;
  private final List<RemoteEntry3> remotes;
  private final List<BranchUpstreamConfig> branches;
  private final List<RemoteBranch> remoteBranches;
  private final List<TrackedBranch> trackedBranches;
  private final RefSnapshot refs;
  @Nullable
  private final RemoteSet status;
  private final List<RefTarget> tags;
  private final boolean pushCurrent;

  private static ObjectId digestId(byte[] raw) {
    // Constants.newMessageDigest gives SHA-1, so the 20-byte digest fits ObjectId.fromRaw and its
    // name is 40 hex characters.
    MessageDigest md = Constants.newMessageDigest();
    md.update(raw);
    return ObjectId.fromRaw(md.digest());
  }
}
