package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The result of a job, applied on the UI thread in the window that started it: it shows the
 * outcome, opens the next dialog or starts the next step.
 */
public interface ActionHandler {
  void run(@NotNull ActionContext context);
}
