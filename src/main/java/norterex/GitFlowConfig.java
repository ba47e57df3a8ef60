/*
 * Holds the Git-Flow branch names, branch prefixes, version-tag prefix and remote name as an
 * immutable value, and moves them between that value and the gitflow section of a git config.
 * load, loadFromFile, save and clear first check isApplicable, then either return null or throw
 * when it fails. The two loaders then require a non-empty gitflow section before readConfig fills
 * missing keys with defaults. save and clear edit the repository config and persist it with one
 * save call. Instance methods sort refs into develop, master, feature, release, hotfix or support
 * by the stored names.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitFlowConfig
{
  /**
   * Full layout with the conventional names; readConfig also takes its develop branch, feature
   * prefix and remote as defaults for missing keys.
   */
  public static final GitFlowConfig DEFAULT = new GitFlowConfig("develop", "master", "feature/", "release/", "hotfix/", "support/", "",
                                                                "origin");
  /**
   * Layout with a develop branch named master and only a feature prefix; its empty master,
   * release, hotfix and support values make isIncomplete return true.
   */
  public static final GitFlowConfig MASTER_ONLY = new GitFlowConfig("master", "", "feature/", "", "", "", "", "origin");
  /**
   * Returned by getRemote when remoteName is null, and compared against in save so that the
   * default remote is stored as an absent key.
   */
  private static final RemoteName DEFAULT_REMOTE = new RemoteName("origin");

  @NotNull
  private final String developBranch;

  @NotNull
  private final String masterBranch;

  @NotNull
  private final String featurePrefix;

  @NotNull
  private final String releasePrefix;

  @NotNull
  private final String hotfixPrefix;

  @NotNull
  private final String supportPrefix;

  @NotNull
  private final String versionTagPrefix;

  /**
   * Null only for instances built through create with a null name; readConfig always fills it,
   * falling back to origin.
   */
  @Nullable
  private final String remoteName;


  public static GitFlowConfig create(@NotNull String development, @NotNull String master, @NotNull String feature,
                                     @NotNull String release, @NotNull String hotfix, @NotNull String support,
                                     @NotNull String versionTag, @Nullable String remoteName)
  {
    return new GitFlowConfig(development, master, feature, release, hotfix, support, versionTag, remoteName);
  }

  // Git-Flow can't be used in combination with SVN repositories
  public static boolean isApplicable(@NotNull LocalRepository2 repository, @NotNull RepoConfig configPathProvider)
  {
    // load, loadFromFile, save and clear all gate on this result, which is the negation of
    // isRepositoryUsable.
    return !LocalRepository.isRepositoryUsable(repository, configPathProvider);
  }

  public static boolean isOnRemote(@NotNull RefName ref, @NotNull GitFlowConfig gitFlowConfig)
  {
    // True only for a remote-tracking ref whose remote equals getRemote(), so with no remote name
    // set, refs under origin match.
    return ref.isRemoteBranch() && ObjectUtil.equal(ref.getRemote(), gitFlowConfig.getRemote());
  }

  @Nullable
  public static GitFlowConfig load(@NotNull LocalRepository2 repository, @NotNull RepoConfig configPathProvider)
  {
    // Returns null both when Git-Flow can't apply and when the config has no gitflow keys, so
    // callers can't tell the two apart; loadRequired turns either case into an error.
    if (!isApplicable(repository, configPathProvider))
    {
      return null;
    }
    final StoredConfig config = repository.getConfig();
    if (!hasGitFlowSection(config))
    {
      return null;
    }
    return readConfig(config);
  }

  @NotNull
  public static GitFlowConfig loadRequired(@NotNull LocalRepository2 repository, @NotNull RepoConfig configPathProvider)
    throws ProcessException
  {
    final GitFlowConfig gitFlowConfig = load(repository, configPathProvider);
    if (gitFlowConfig == null)
    {
      throw new ProcessException("Git-Flow is not configured anymore.",
                                 "The Git-Flow configuration has been deactivated/removed from the config file.");
    }
    return gitFlowConfig;
  }

  @Nullable
  @SneakyThrows
  public static GitFlowConfig loadFromFile(@NotNull LocalRepository2 repository, @NotNull RepoConfig writer)
  {
    if (!isApplicable(repository, writer))
    {
      return null;
    }
    // The .gitflow file at the work-tree root is parsed with the same gitflow section layout as
    // the repository config; an absent file, or a directory of that name, yields null.
    final File configFile = new File(repository.getWorkTree(), ".gitflow");
    if (!configFile.isFile())
    {
      return null;
    }
    final FileBasedConfig config = new FileBasedConfig(configFile, repository.getFS());
    try
    {
      config.load();
    }
    catch (final IOException | ConfigInvalidException e)
    {
      // Wrapped as ProcessException; @SneakyThrows lets this checked exception leave the method
      // without a throws clause.
      throw new ProcessException(e);
    }
    if (!hasGitFlowSection(config))
    {
      return null;
    }
    return readConfig(config);
  }

  @SneakyThrows
  public static void save(@NotNull GitFlowConfig gitFlowConfig, @NotNull LocalRepository2 repository,
                          @NotNull RepoConfig configPathProvider)
  {
    if (!isApplicable(repository, configPathProvider))
    {
      throw new ProcessException("Can't use Git-Flow in combination with SVN repositories.");
    }
    final StoredConfig config = repository.getConfig();
    // The fields are non-null, so each branch and prefix key is written even when its value is
    // empty, rather than unset.
    writeBranch("develop", gitFlowConfig.developBranch, config);
    writeBranch("master", gitFlowConfig.masterBranch, config);
    writePrefix("feature", gitFlowConfig.featurePrefix, config);
    writePrefix("release", gitFlowConfig.releasePrefix, config);
    writePrefix("hotfix", gitFlowConfig.hotfixPrefix, config);
    writePrefix("support", gitFlowConfig.supportPrefix, config);
    writePrefix("versiontag", gitFlowConfig.versionTagPrefix, config);

    final RemoteName remote = gitFlowConfig.getRemote();
    // A name of origin unsets gitflow.origin and any other name writes it; readConfig maps the
    // absent key back to origin, so a save and load round trip keeps the remote.
    if (!ObjectUtil.equal(remote.getName(), DEFAULT_REMOTE.getName()))
    {
      writeSetting(null, "origin", remote.getName(), config);
    }
    else
    {
      config.unset("gitflow", null, "origin");
    }
    try
    {
      // Nothing reaches disk until this call; an IOException is wrapped and rethrown undeclared.
      config.save();
    }
    catch (final IOException e)
    {
      throw new ProcessException(e);
    }
  }

  @SneakyThrows
  public static void clear(@NotNull LocalRepository2 repository, @NotNull RepoConfig configPathProvider)
  {
    if (!isApplicable(repository, configPathProvider))
    {
      throw new ProcessException("Can't use Giut-Flow in combination with SVN repositories.");
    }
    final StoredConfig config = repository.getConfig();
    // Removes the branch subsection, then each subsection whose name starts with branch., deleting
    // its keys before the subsection itself.
    config.unsetSection("gitflow", "branch");
    for (final String subsection : config.getSubsections("gitflow"))
    {
      if (subsection.startsWith("branch."))
      {
        for (final String name : config.getNames("gitflow", subsection))
        {
          config.unset("gitflow", subsection, name);
        }
        config.unsetSection("gitflow", subsection);
      }
    }
    // The prefix and path subsections and the top-level origin key go next; the gitflow section
    // itself is dropped only when no top-level keys remain, so other top-level gitflow settings
    // survive.
    config.unsetSection("gitflow", "prefix");
    config.unsetSection("gitflow", "path");
    config.unset("gitflow", null, "origin");
    final Set<String> names = config.getNames("gitflow", null);
    if (names.isEmpty())
    {
      config.unsetSection("gitflow", null);
    }
    try
    {
      config.save();
    }
    catch (final IOException e)
    {
      throw new ProcessException(e);
    }
  }

  public static boolean hasCommonBranch(@NotNull GitFlowConfig gitFlowConfig, @NotNull RepositoryConfig2 repositoryConfig)
  {
    return findCommonBranch(gitFlowConfig, repositoryConfig) != null;
  }

  @Nullable
  public static RemoteName findCommonBranch(@NotNull GitFlowConfig gitFlowConfig, @NotNull RepositoryConfig2 repositoryConfig)
  {
    // Both branches need upstream config with a destination, and the two destinations must share a
    // remote. Example: develop tracking origin/develop and master tracking origin/master gives
    // origin, while master tracking upstream/master gives null.
    final BranchUpstreamConfig developRemoteConfig = repositoryConfig.findBranch(gitFlowConfig.getDevelopBranch());
    final BranchUpstreamConfig masterRemoteConfig = repositoryConfig.findBranch(gitFlowConfig.getMasterBranch());
    if (developRemoteConfig != null && masterRemoteConfig != null)
    {
      final RefName develop = developRemoteConfig.getDestination();
      final RefName master = masterRemoteConfig.getDestination();
      if (develop != null && master != null)
      {
        final RemoteName remote = develop.getRemote();
        if (ObjectUtil.equal(remote, master.getRemote()))
        {
          return remote;
        }
      }
    }
    return null;
  }

  @Nullable
  public static RemoteIdentity2 findGitFlowBranch(
    @NotNull RepositoryConfig2 repositoryConfig, @NotNull GitFlowConfig gitFlowConfig, @NotNull LocalRepository2 repository) throws ProcessException
  {
    // The origin remote is tried first, so it wins when several remotes carry both branches;
    // otherwise the first remote in getRemotes order that has both is returned. Each check lists
    // the remote branches anew.
    final RemoteEntry3 origin = repositoryConfig.getOriginRemote();
    if (origin != null && gitFlowConfig.hasDevelopAndMaster(origin, repository))
    {
      return origin;
    }
    for (final RemoteEntry3 remote : repositoryConfig.getRemotes())
    {
      if (gitFlowConfig.hasDevelopAndMaster(remote, repository))
      {
        return remote;
      }
    }
    return null;
  }

  public static boolean isNotOnGitFlowBranch(@NotNull BranchContext context)
  {
    final RefName branch = context.getHead();
    final GitFlowConfig gitFlowConfig = context.getStatusInfo();
    // True unless a head and a config are both present and the head is the master branch;
    // allowLocal false also requires the head to report isBranch().
    return branch == null || gitFlowConfig == null || !gitFlowConfig.isMasterBranch(branch, false);
  }


  private GitFlowConfig(String developBranch, String masterBranch, String featurePrefix,
                        String releasePrefix, String hotfixPrefix, String supportPrefix,
                        String versionTagPrefix, String remoteName)
  {
    this.developBranch = developBranch;
    this.masterBranch = masterBranch;
    this.featurePrefix = featurePrefix;
    this.releasePrefix = releasePrefix;
    this.hotfixPrefix = hotfixPrefix;
    this.supportPrefix = supportPrefix;
    this.versionTagPrefix = versionTagPrefix;
    this.remoteName = remoteName;
  }

  public boolean isIncomplete()
  {
    // Empty develop, feature and version-tag values don't count. For example, a gitflow section
    // that sets only branch.develop reads back with master empty and so is incomplete.
    return this.masterBranch.length() == 0 || this.releasePrefix.length() == 0 || this.hotfixPrefix.length() == 0
           || this.supportPrefix.length() == 0;
  }

  public RefName getDevelopBranch()
  {
    return RefName.branch(this.developBranch);
  }

  public String getDevelopName()
  {
    return this.developBranch;
  }

  public RefName getMasterBranch()
  {
    return RefName.branch(this.masterBranch);
  }

  public String getMasterName()
  {
    return this.masterBranch;
  }

  public String getFeaturePrefix()
  {
    return this.featurePrefix;
  }

  public String getReleasePrefix()
  {
    return this.releasePrefix;
  }

  public String getHotfixPrefix()
  {
    return this.hotfixPrefix;
  }

  public String getSupportPrefix()
  {
    return this.supportPrefix;
  }

  public String getVersionTagPrefix()
  {
    return this.versionTagPrefix;
  }

  public boolean isDevelopBranch(RefName ref, boolean allowLocal)
  {
    // Matches the branch name exactly; with allowLocal false the ref must also report isBranch().
    return ref.getBranchName().equals(this.developBranch) && (allowLocal || ref.isBranch());
  }

  public boolean isMasterBranch(RefName ref, boolean allowLocal)
  {
    return ref.getBranchName().equals(this.masterBranch) && (allowLocal || ref.isBranch());
  }

  public boolean isFeature(RefName ref)
  {
    return hasPrefix(ref, this.featurePrefix);
  }

  public boolean isHotfix(RefName ref)
  {
    return hasPrefix(ref, this.hotfixPrefix);
  }

  public boolean isRelease(RefName ref)
  {
    return hasPrefix(ref, this.releasePrefix);
  }

  public boolean isSupport(RefName ref)
  {
    return hasPrefix(ref, this.supportPrefix);
  }

  @NotNull
  public RemoteName getRemote()
  {
    // Builds a new RemoteName on each call when a name is set.
    return this.remoteName != null ? new RemoteName(this.remoteName) : DEFAULT_REMOTE;
  }

  private boolean hasDevelopAndMaster(@NotNull RemoteEntry3 remote, @NotNull final LocalRepository2 repository) throws ProcessException
  {
    // Scans the repository's remote branches for exactly <remote>/<develop> and <remote>/<master>,
    // and both must be found.
    final List<RefName> remotes = GitBranchListing.remoteBranches(repository);
    boolean develop = false;
    boolean master = false;
    for (final RefName ref : remotes)
    {
      develop |= ref.equals(RefName.remote(remote.getName(), this.developBranch));
      master |= ref.equals(RefName.remote(remote.getName(), this.masterBranch));
    }
    return develop && master;
  }

  private static GitFlowConfig readConfig(StoredConfig config)
  {
    // Missing develop and feature keys fall back to DEFAULT's values, other branch and prefix keys
    // to empty strings, and the remote to origin, so the result never has a null remote name.
    final String developBranch = readBranchName("develop", DEFAULT.developBranch, config);
    final String masterBranch = readBranchName("master", "", config);
    final String featurePrefix = readPrefix("feature", DEFAULT.featurePrefix, config);
    final String releasePrefix = readPrefix("release", "", config);
    final String hotfixPrefix = readPrefix("hotfix", "", config);
    final String supportPrefix = readPrefix("support", "", config);
    final String versionTagPrefix = readPrefix("versiontag", "", config);
    final String remoteName = readSetting(null, "origin", (String)Preconditions.checkNotNull((Object)DEFAULT.remoteName), config);
    return new GitFlowConfig(developBranch, masterBranch, featurePrefix, releasePrefix, hotfixPrefix, supportPrefix, versionTagPrefix,
                             remoteName);
  }

  private static boolean hasPrefix(RefName ref, String prefix)
  {
    if (prefix.length() == 0)
    {
      // empty prefix has no effect
      return false;
    }
    // Example: for ref origin/feature/login with remote origin, start becomes 7 and
    // startsWith("feature/", 7) is true; a local feature/login is matched from index 0.
    final String refPath = ref.getShortName();
    int start = 0;
    final RemoteName remote = ref.getRemote();
    if (remote != null)
    {
      // remote refs are matched after the "<remote>/" part
      final String remoteName = remote.getName();
      // These checks require the short name to be the remote name, a slash and at least one more
      // character; any other shape throws an argument exception.
      Preconditions.checkArgument(refPath.length() > remoteName.length() + 1);
      Preconditions.checkArgument(refPath.startsWith(remoteName));
      Preconditions.checkArgument(refPath.charAt(remoteName.length()) == '/');
      start = remoteName.length() + 1;
    }
    return refPath.startsWith(prefix, start);
  }

  private static boolean hasGitFlowSection(StoredConfig config)
  {
    for (final String section : config.getSections())
    {
      if (section.equals("gitflow"))
      {
        // A gitflow section counts only if it has at least one top-level key or subsection; the
        // search stops at the first section named exactly gitflow.
        return config.getNames(section).size() > 0 || config.getSubsections(section).size() > 0;
      }
    }
    return false;
  }

  private static String readBranchName(@NotNull String name, @NotNull String defaultValue, @NotNull Config config)
  {
    return readSetting("branch", name, defaultValue, config);
  }

  private static void writeBranch(@NotNull String name, @Nullable String value, @NotNull Config config)
  {
    writeSetting("branch", name, value, config);
  }

  private static String readPrefix(@NotNull String name, @NotNull String defaultValue, @NotNull Config config)
  {
    return readSetting("prefix", name, defaultValue, config);
  }

  private static void writePrefix(@NotNull String name, @Nullable String value, @NotNull Config config)
  {
    writeSetting("prefix", name, value, config);
  }

  private static String readSetting(@Nullable String subsection, @NotNull String name, @NotNull String defaultValue, @NotNull Config config)
  {
    final String value = config.getString("gitflow", subsection, name);
    // A missing key, which getString reports as null, yields the default; a stored empty value is
    // kept as empty.
    return value != null ? value : defaultValue;
  }

  private static void writeSetting(@Nullable String subsection, @NotNull String name, @Nullable String value, @NotNull Config config)
  {
    // A null value removes the key instead of storing it.
    if (value == null)
    {
      config.unset("gitflow", subsection, name);
    }
    else
    {
      config.setString("gitflow", subsection, name, value);
    }
  }
}
