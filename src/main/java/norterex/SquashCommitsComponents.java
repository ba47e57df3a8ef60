/*
 * Gathers the settings, theme, listeners, configuration, registry, tool context and message
 * options that squash features need, behind one interface.
 */
package norterex;

public interface SquashCommitsComponents {
    SquashCommitsSettings getSettings();

    Theme getTheme();

    ConfigListener getConfigListener();

    StateHandler getStateHandler();

    ConflictSolverSettings getConflictSettings();

    FileOpenSettings getFileOpenSettings();

    RepoConfig getConfigSource();

    ActionRegistry getRegistry();

    ToolContext getToolContext();

    CommitMessageOptions getMessageOptions();
}
