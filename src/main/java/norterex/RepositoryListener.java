package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears about changes to a repository and about the operations run on it. A listener overrides
 * the events it cares about; the others pass it by.
 */
public interface RepositoryListener {

  /**
   * Fired after the repository's content changed.
   */
  default void repositoryChanged() {
  }

  /**
   * Fired when an operation on the repository starts.
   */
  default void started(@NotNull ProjectItem key) {
  }

  /**
   * Fired when an operation on the repository has finished.
   */
  default void finished(@NotNull ProjectItem key) {
  }
}
