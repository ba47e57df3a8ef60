/*
 * Each instance carries one fixed ResolveMode, and running it hands that mode to the view's
 * resolveConflict. The four ways of resolving therefore need four instances over the same
 * ConflictView.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Conflict solver action: resolves the conflict at the caret of the merged result with the left or
 * the right side's lines, or with both in the named order. (ResolveConflictAction is the log
 * window's resolve action, another thing.)
 */
final class ResolveBlockAction extends ActionItem {
  @NotNull
  private final ResolveMode mode;
  @NotNull
  private final ConflictView conflictView;

  ResolveBlockAction(@NotNull ResolveMode mode, @NotNull ConflictView conflictView) {
    this.mode = mode;
    this.conflictView = conflictView;
  }

  @Override
  protected void execute() {
    conflictView.resolveConflict(mode);
  }
}
