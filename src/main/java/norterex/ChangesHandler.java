/*
 * One-method callback that takes the repository entries whose changes are to be shown.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes of files against their repository content.
 */
public interface ChangesHandler {
  void showChanges(@NotNull List<RepoEntry> files);
}
