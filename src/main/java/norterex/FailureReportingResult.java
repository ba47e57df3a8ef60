package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handler returned by MultiKeyOperation that shows one error dialog if any repository failed, then
 * runs the per-repository handlers.
 */
class FailureReportingResult
  implements ActionHandler
{
  /**
   * One-element flag array filled in by MultiKeyOperation.execute when a tolerated
   * ProcessException occurred.
   */
  final boolean[] failed;
  final List results;
  final MultiKeyOperation owner;

  FailureReportingResult(MultiKeyOperation owner, boolean[] failed, List results)
  {
    this.owner = owner;
    this.failed = failed;
    this.results = results;
  }

  public void run(@NotNull ActionContext context)
  {
    if (this.failed[0])
      ErrorDialogs.showErrorAsync(new ProcessException("Operation failed for at least one repository.", "Check the Output-view for details."), false, context);

    // The collected handlers still run after the error dialog has been requested.
    for (ActionHandler handler : (List<ActionHandler>) this.results)
      handler.run(context);
  }
}
