/*
 * Both lookups must return a value, so even a repository with no history yields a GcHistory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the idle cleanup its settings and each repository's cleanup history.
 */
public interface GcProvider {
  @NotNull
  GcHistory getHistory(@NotNull RepositoryFileMapper repository);

  @NotNull
  GcSettings getSettings();
}
