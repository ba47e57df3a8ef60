/*
 * Gives the repositories tree's menu and group actions the repository manager they work on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The model of the repositories tree that the context menu and group actions work on: the
 * repositories and groups it shows.
 */
public interface TreeModel {
  @NotNull
  RepositoryManager getRepositoryManager();
}
