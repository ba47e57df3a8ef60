package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches a scan path by path: a non-null label for a path stops the scan there, with the label
 * as the reason.
 */
public interface Observer {
  @Nullable
  String getPathLabel(@NotNull FilePath path);
}
