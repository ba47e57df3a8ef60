/*
 * Callback taking a SelectionRequest that names a commit to select.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitSelectionListener {
  void onSelect(@NotNull SelectionRequest request);
}
