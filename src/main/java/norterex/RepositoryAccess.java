/*
 * Declares a single getter that returns the context's log RepositoryView.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Access to the log view of the repository that a context shows.
 */
public interface RepositoryAccess {

  @NotNull
  RepositoryView getLog();
}
