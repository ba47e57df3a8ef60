/*
 * Exposes whether a list's content has loaded and lets NavigationListener objects be registered.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a list that actions depend on: whether its content has loaded. Listeners are told
 * when it changes.
 */
public interface ListState {
  boolean isReady();

  void addListener(@NotNull NavigationListener listener);
}
