/*
 * Answers each service request of the squash feature by forwarding it to a part of the session,
 * except for three objects it owns: a SystemTheme, an ActionRegistry and the cached config source.
 * Repeated calls return the same owned instances, while the forwarded services are fetched from
 * the session on every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gathers the services of the squash feature from the settings' sections: the general settings
 * with their conflict-solver and file-open options, the usage records, the appearance and
 * commit options, and the views' stored settings. The Git config values are read through the
 * configured Git executable and cached for as long as this object lives.
 */
final class SquashCommitsAdapter implements SquashCommitsComponents {
  private final Session2 owner;
  private final Theme theme = new SystemTheme();
  private final ActionRegistry registry = new ActionRegistry();
  /**
   * Its supplier builds a GitExecutor from the session's Git executable and history config;
   * CachedRepoConfig decides when that supplier is called.
   */
  private final RepoConfig configSource;

  SquashCommitsAdapter(@NotNull Session2 owner) {
    super();
    this.owner = owner;
    // The executor runs the background work of the running application, attached before any
    // repository page asks for these services.
    this.configSource = new CachedRepoConfig(() -> new GitExecutor(owner.getGitSettings().getGitExe(),
        owner.getHistory().getConfig(), NoOpScriptHandler.DEFAULT, ExecutorListener.DEFAULT));
  }

  @Override
  public SquashCommitsSettings getSettings() {
    return owner.getGeneralSettings();
  }

  @Override
  public Theme getTheme() {
    return theme;
  }

  @Override
  public ConfigListener getConfigListener() {
    // The config listener is the session's credentials object.
    return owner.getCredentials();
  }

  @Override
  public StateHandler getStateHandler() {
    return owner.getRepositoryConfig();
  }

  @Override
  public ConflictSolverSettings getConflictSettings() {
    // The conflict settings are the display options of the general settings, and the file-open
    // settings below are their general options.
    return owner.getGeneralSettings().getDisplayOptions();
  }

  @Override
  public FileOpenSettings getFileOpenSettings() {
    return owner.getGeneralSettings().getGeneralOptions();
  }

  @Override
  public RepoConfig getConfigSource() {
    return configSource;
  }

  @Override
  public ActionRegistry getRegistry() {
    return registry;
  }

  @Override
  public ToolContext getToolContext() {
    return owner.getOptions();
  }

  @Override
  public CommitMessageOptions getMessageOptions() {
    return owner.getLocalRepo();
  }
}
