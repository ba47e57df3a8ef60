/*
 * Base for an operation whose applicability is checked again before it runs. start registers an
 * ApplicabilityHandler with the context's operation filter. That task narrows items through
 * filterApplicable, and the NotApplicableNotifier it returns calls isApplicable on the narrowed
 * set. A warning is shown if that set is empty or isApplicable returns false.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class ApplicableOperation
{
  @NotNull
  final Set items;

  @NotNull
  final LogModel repository;

  @NotNull
  private final AppliedContext context;

  @NotNull
  final OperationContext operationContext;

  @NotNull
  final ActionItem helper;

  /**
   * Receives the set produced by filterApplicable; returning false makes the notifier refresh the
   * local changes and show a warning.
   */
  protected abstract boolean isApplicable(@NotNull Set paramSet);

  protected ApplicableOperation(Set items, @NotNull LogModel repository, @NotNull AppliedContext context, @NotNull OperationContext operationContext, @NotNull ActionItem helper)
  {
      // Copied into a new HashSet, so later changes to the caller's set do not reach this
      // operation and duplicates are dropped.
      this.items = new HashSet(items);
      this.repository = repository;
      this.context = context;
      this.operationContext = operationContext;
      this.helper = helper;
  }

  protected Set filterApplicable(@NotNull Set items,
                                 @NotNull RepositoryOpener opener)
  {
      return BranchContext.openAll(items, opener);
  }

  public final void start()
  {
      // Only registers the task; filtering and the check happen when the filter executes it.
      this.context.getOperationFilter().register(new ApplicabilityHandler(this, this.context.getParentWindow()));
  }
}
