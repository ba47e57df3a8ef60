/*
 * Single-method callback that returns null to let the scan continue past a path, or a reason to
 * stop.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches a scan path by path: a non-null description of a path stops the scan there, with the
 * description as the reason.
 */
public interface Observer {
  @Nullable
  String describe(@NotNull FilePath path);
}
