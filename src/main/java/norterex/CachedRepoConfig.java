package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Caches the values of the global configuration per section and name.
 */
public final class CachedRepoConfig implements RepoConfig {

  /**
   * On platforms other than Windows this always reports true. A failure to read the version is
   * also treated as true, so an unknown version never disables the feature.
   */
  public static boolean isGitAtLeast171(GitExecutable executable) {
    if (!Platform.isWindows()) {
      return true;
    }
    try {
      String version = executable.getValue();
      // The method name and the compared version differ; the comparison uses "1.7.10".
      return CachedPathValue.isAtOrAfter(version, "1.7.10");
    }
    catch (ProcessException e) {
      return true;
    }
  }

  /**
   * Same rules as isGitAtLeast171, with a threshold of "1.8.2".
   */
  public static boolean isGitAtLeast182(GitExecutable executable) {
    if (!Platform.isWindows()) {
      return true;
    }
    try {
      String version = executable.getValue();
      return CachedPathValue.isAtOrAfter(version, "1.8.2");
    }
    catch (ProcessException e) {
      return true;
    }
  }

  private final ExecutorProvider gitExecutableSource;
  /**
   * Keyed by section, name and the caller's default joined with a NUL character, which is why
   * section and name are checked for NUL. The maps are not synchronized.
   */
  private final Map booleanCache;
  private final Map enumCache;

  public CachedRepoConfig(@NotNull ExecutorProvider gitExecutableSource) {
    booleanCache = new HashMap();
    enumCache = new HashMap();
    this.gitExecutableSource = gitExecutableSource;
  }

  @Override
  public boolean isAtLeast171() {
    final GitExecutable executable = gitExecutableSource.getExecutor();
    return isGitAtLeast171(executable);
  }

  @Override
  public boolean isAtLeast182() {
    final GitExecutable executable = gitExecutableSource.getExecutor();
    return isGitAtLeast182(executable);
  }

  /**
   * Reads the boolean config property of the given section and name.
   * The value of the global Git config is cached and serves as default
   * for the repository's config.
   */
  @Override
  public boolean getLayeredBoolean(@NotNull Repository repo, @NotNull String section, @NotNull String name, boolean defaultValue) throws ProcessException {
    Preconditions.checkArgument(!section.contains("\0"));
    Preconditions.checkArgument(!name.contains("\0"));
    try {
      // Example: section "core" and name "autocrlf" give the key "core\0autocrlf".
      String key = section + "\0" + name;
      boolean globalValue;
      final Boolean cachedValue = (Boolean) booleanCache.get(key + "\0" + defaultValue);
      if (cachedValue != null) {
        globalValue = cachedValue;
      }
      else {
        GitExecutor executor = gitExecutableSource.getExecutor();
        if (executor == null) {
          throw new ProcessException("No Git-executable configured.");
        }
        // The caller's default is part of the global value, so the value is cached per default
        // as well as per section and name.
        globalValue = LocalRepository2.loadConfig(null, executor.getFileSystem()).getBoolean(section, name, defaultValue);
        booleanCache.put(key + "\0" + defaultValue, globalValue);
      }
      // The repository config overrides the cached global value, which serves as its default.
      return LocalRepository2.getStoredConfig(repo).getBoolean(section, null, name, globalValue);
    }
    catch (IllegalArgumentException ignored) {}
    // Reached only when a config value is malformed, and then yields false rather than
    // defaultValue.
    return false;
  }

  @Override
  public Enum getLayeredEnum(@NotNull Repository repo, @NotNull String section, @NotNull String name, Enum defaultValue) throws ProcessException {
    Preconditions.checkArgument(!section.contains("\0"));
    Preconditions.checkArgument(!name.contains("\0"));
    try {
      String key = section + "\0" + name + "\0" + defaultValue;
      // A null global value is not distinguishable from a missing cache entry, so it is looked up
      // again on each call.
      Enum globalValue = (Enum)enumCache.get(key);
      if (globalValue == null) {
        final GitExecutor executor = gitExecutableSource.getExecutor();
        if (executor == null) {
          throw new ProcessException("No Git-executable configured.");
        }
        globalValue = LocalRepository2.loadConfig(null, executor.getFileSystem()).getEnum(section, null, name, defaultValue);
        enumCache.put(key, globalValue);
      }
      return LocalRepository2.getStoredConfig(repo).getEnum(section, null, name, globalValue);
    }
    catch (IllegalArgumentException e) {
      return defaultValue;
    }
  }

  @Override
  public FS getFS() {
    // Unlike the getters above, there is no null check on the executor here.
    return gitExecutableSource.getExecutor().getFileSystem();
  }
}
