/*
 * Holds the action keys that name the conflict solver's commands, each built once from a fixed
 * "conflictSolver." id, together with the window title and id that one solver window is created
 * with. The keys are constants shared by every window, while title and id vary per instance; the
 * solver view passes its shell's title and the id "conflictSolver".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The conflict solver window's own actions: the ids of resolving the file, of taking one side or
 * both sides for a conflict and of moving between conflicts, and the title and id under which one
 * conflict solver window registers its actions and its Window menu entry.
 */
public final class ConflictSolverActions {
  public static final ActionKey RESOLVE = ActionKey.of("conflictSolver.resolve");
  public static final ActionKey TAKE_LEFT = ActionKey.of("conflictSolver.takeLeft");
  public static final ActionKey TAKE_RIGHT = ActionKey.of("conflictSolver.takeRight");
  public static final ActionKey TAKE_LEFT_THEN_RIGHT = ActionKey.of("conflictSolver.takeLeftThenRight");
  public static final ActionKey TAKE_RIGHT_THEN_LEFT = ActionKey.of("conflictSolver.takeRightThenLeft");
  public static final ActionKey PREVIOUS_CONFLICT = ActionKey.of("conflictSolver.previousConflict");
  public static final ActionKey NEXT_CONFLICT = ActionKey.of("conflictSolver.nextConflict");

  /**
   * Fixed at construction; both getters return exactly what was passed in.
   */
  @NotNull
  private final String windowTitle;
  @NotNull
  private final String windowId;

  public ConflictSolverActions(@NotNull String windowTitle, @NotNull String windowId) {
    this.windowTitle = windowTitle;
    this.windowId = windowId;
  }

  @NotNull
  public String getWindowTitle() {
    return windowTitle;
  }

  @NotNull
  public String getWindowId() {
    return windowId;
  }
}
