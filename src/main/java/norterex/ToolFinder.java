/*
 * Maps a file's repository-relative path to the compare tool spec to use for it, and never answers
 * null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finds how a file is compared: the external compare tool or editor that the settings name for its
 * path, or the built-in compare.
 */
public interface ToolFinder {
  @NotNull
  ExternalToolSpec findSpec(@NotNull String relativePath);
}
