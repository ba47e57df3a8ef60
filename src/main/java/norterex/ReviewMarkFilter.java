/*
 * Log model delegate that listens to the wrapped model and, when the model has a single branch and
 * the ReviewSyncTask is configured, passes the model's required branch to onRepositoryChanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReviewMarkFilter extends LogModelDelegate
{
  @NotNull private final ReviewSyncTask filter;

  public ReviewMarkFilter(@NotNull final ReviewTarget selection, @NotNull final LogModel delegate, @NotNull final AppliedContext context)
  {
    super(delegate);

    filter = new ReviewSyncTask(selection, context);
    delegate.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return accepts((LogModel) model);
  }

  protected boolean accepts(@NotNull final LogModel delegate)
  {
    final Repository3 branch = delegate.getSingleBranch();

    // The configuration check does not look at the branch; the branch only has to exist.
    return branch != null && filter.isConfigured();
  }

  @Override
  protected void handle(Object model) {
    apply((LogModel) model);
  }

  protected void apply(@NotNull final LogModel delegate)
  {
    filter.onRepositoryChanged(delegate.getRequiredBranch());
  }
}
