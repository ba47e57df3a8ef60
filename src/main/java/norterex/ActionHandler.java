/*
 * Lets a job's result be a plain lambda over ActionContext; the default show adapts the
 * CommandResult call to run with the same context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The result of a job, applied on the UI thread in the window that started it: it shows the
 * outcome, opens the next dialog or starts the next step. It is the CommandResult a background
 * operation returns.
 */
public interface ActionHandler extends CommandResult {
  void run(@NotNull ActionContext context);

  @Override
  default void show(@NotNull ActionContext parent) {
    run(parent);
  }
}
