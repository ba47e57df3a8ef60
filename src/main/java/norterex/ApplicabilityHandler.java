/*
 * A repository task that, when executed, narrows the operation's items through the context's
 * repository opener. It returns a NotApplicableNotifier that holds the narrowed set.
 * ApplicableOperation.start registers it with the operation filter.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ApplicabilityHandler extends RepositoryTask
{
  final ApplicableOperation operation;

  ApplicabilityHandler(ApplicableOperation operation, ParentWindow parent)
  {
    super(parent);

    this.operation = operation;
  }

  @Nullable
  @Override
  protected ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancel, @NotNull ActionContext context) {
    RepositoryOpener opener = this.operation.operationContext.getRepository();
    // filterApplicable is protected and overridable; the base version passes the items and opener
    // to BranchContext.openAll.
    Set filtered = this.operation.filterApplicable(this.operation.items, opener);
    return new NotApplicableNotifier(this, filtered);
  }
}
