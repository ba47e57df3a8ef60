/*
 * Callback interface for paired log entries; handle may fail with ProcessException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives log entries in pairs while commits are walked: an entry together with the entry it was
 * matched to, or null when it has no partner.
 */
public interface PairHandler {

  void handle(@NotNull GitLogEntry entry, @Nullable GitLogEntry second) throws ProcessException;
}
