/*
 * Bundles one scan's inputs. The constructor reads the repository's index once and wraps the
 * executor's config provider in a cache, and the getters hand these out unchanged. Three switches
 * are read from the settings reader once, when the class loads. They are therefore the same for
 * every context, and later setting changes are not seen.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a status scan of one repository reads: the repository with its index, the git executable
 * whose file system and version apply, and the scan settings. RepoContext, the submodule reader's
 * bundle, is a different thing.
 */
public final class StatusScanContext {
  private static final boolean attributesSupported = ConfigReader.getBoolean("status.attributes", true);
  private static final boolean gitCompatibleMode = ConfigReader.getBoolean("status.gitCompatibleMode", false);
  private static final boolean inspectEol = ConfigReader.getBoolean("status.inspectEol", true);

  @NotNull private final LocalRepository2 repository;
  @NotNull private final GitExecutor gitSupport;
  @NotNull private final RepoConfig config;
  @Nullable private final GitIndex index;

  public StatusScanContext(@NotNull LocalRepository2 repository, @NotNull GitExecutor gitSupport) {
    this.repository = repository;
    this.gitSupport = gitSupport;
    // Each context gets its own cached config, so cached values live only as long as the context
    // does.
    this.config = new CachedRepoConfig(GitExecutor.createProvider(gitSupport));
    // The index is fetched once here and held for the context's lifetime.
    this.index = repository.getIndex(true);
  }

  @NotNull
  public LocalRepository2 getLocalRepository() {
    return repository;
  }

  @NotNull
  public GitExecutor getGitSupport() {
    return gitSupport;
  }

  /**
   * Version checks of the git executable and the repository's config values.
   */
  @NotNull
  public RepoConfig getConfig() {
    return config;
  }

  /**
   * The background runner that the git executable uses; the file listing reads symlinks through it.
   */
  @NotNull
  public Config2 getAttributes() {
    // Returns the executor's parent object.
    return gitSupport.getParent();
  }

  public boolean isAttributesSupported() {
    return attributesSupported;
  }

  /**
   * Null for a bare repository.
   */
  @Nullable
  public GitIndex getIndex() {
    return index;
  }

  /**
   * Git-compatible mode: a stat change of a non-empty file counts as a modification.
   */
  public boolean getFileCache() {
    // Returns the process-wide git-compatible switch, which is false unless configured.
    return gitCompatibleMode;
  }

  /**
   * Whether modified files are checked for changes of their line endings alone.
   */
  public boolean getScanOptions() {
    // Returns the process-wide line-ending switch, which is true unless configured.
    return inspectEol;
  }
}
