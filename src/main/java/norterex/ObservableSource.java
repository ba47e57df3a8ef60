/*
 * Registration point only: listeners are added, and the interface offers no way to remove them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A model that actions observe: each listener's state is refreshed when the model changes.
 */
public interface ObservableSource {
  void addListener(@NotNull AbstractSelectionTask<?> listener);
}
