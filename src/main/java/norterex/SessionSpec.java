/*
 * Bundles what one command-server session needs: an executor, a ServeListener, a script handler
 * factory, a working directory and a repository factory. createCommandRunner gives out a
 * CommandRunner2 bound to this object. That runner reads environment, locator and directory
 * straight from the package-visible fields, while options and pool are reachable only through
 * getters.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final
class SessionSpec
    implements CommandMarker {

  /**
   * Package-visible so CommandRunner2 can use it without the getter; all five fields are set once
   * in the constructor and never reassigned.
   */
  final HgExecutor environment;
  private final ServeListener options;
  final ScriptHandlerFactory locator;
  final File directory;
  private final RepositoryFactory2 pool;

  /**
   * Every argument is required; a null one throws IllegalArgumentException whose message gives its
   * zero-based position, from 0 for environment to 4 for pool.
   */
  public SessionSpec(@NotNull HgExecutor environment, @NotNull ServeListener options, @NotNull ScriptHandlerFactory locator, @NotNull File directory, @NotNull RepositoryFactory2 pool) {
    if (environment == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "norterex/SessionSpec", "<init>"));
    }
    if (options == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1", "norterex/SessionSpec", "<init>"));
    }
    if (locator == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2", "norterex/SessionSpec", "<init>"));
    }
    if (directory == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3", "norterex/SessionSpec", "<init>"));
    }
    if (pool == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4", "norterex/SessionSpec", "<init>"));
    }
    this.environment = environment;
    this.options = options;
    this.locator = locator;
    this.directory = directory;
    this.pool = pool;
  }

  @NotNull
  public HgExecutor getEnvironment() {
    HgExecutor environment = this.environment;
    if (environment == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return environment;
  }

  @NotNull
  public CommandExecutor2 createCommandRunner() {
    // Each call creates a fresh runner. Runners share this spec, so they all run in the same
    // directory with the same executor.
    CommandRunner2 runner = new CommandRunner2(this);
    if (runner == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return runner;
  }

  public ServeListener getOptions() {
    return options;
  }

  public ScriptHandlerFactory getLocator() {
    return locator;
  }

  public File getDirectory() {
    return directory;
  }

  public RepositoryFactory2 getPool() {
    return pool;
  }
}
