/*
 * Looks up a Pair by name, which may return null, and can be reset.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface ResourceLocator {
  @Nullable
  Pair find(String name);

  void reset();
}
