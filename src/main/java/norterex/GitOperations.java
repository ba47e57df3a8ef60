package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The git operations behind a conflict solver window: marking its file as resolved.
 */
public interface GitOperations {
  /**
   * Marks the window's file as resolved, resetting its conflict status.
   */
  void markResolved(@NotNull ActionContext context);
}
