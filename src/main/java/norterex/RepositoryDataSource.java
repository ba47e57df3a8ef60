/*
 * Both getters take a WorkingCopy and are declared never to return null: one for pull, one for
 * push.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the remembered pull and push choices of a repository.
 */
public interface RepositoryDataSource {

  @NotNull
  PullSettings getPullSettings(@NotNull WorkingCopy repository);

  @NotNull
  SelectionStore getPushSettings(@NotNull WorkingCopy repository);
}
