/*
 * Log model delegate that registers itself as a listener on the wrapped model. It acts only on
 * models with a single branch whose review database is still uninitialized, and for such a model
 * it initializes the database for the required branch; include and handle cast to LogModel and
 * forward.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReviewBranchFilter extends LogModelDelegate
{
  @NotNull private final ReviewDatabaseConfigurator configuration;

  public ReviewBranchFilter(@NotNull final ReviewContext context, @NotNull final LogModel delegate, @NotNull final AppliedContext filter)
  {
    super(delegate);
    configuration = new ReviewDatabaseConfigurator(context, filter);

    delegate.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return accepts((LogModel) model);
  }

  protected boolean accepts(@NotNull final LogModel delegate)
  {
    final Repository3 branch = delegate.getSingleBranch();

    // A model without a single branch is never accepted, whatever the database state.
    return branch != null && configuration.isUninitialized(branch);
  }

  @Override
  protected void handle(Object model) {
    apply((LogModel) model);
  }

  protected void apply(@NotNull final LogModel delegate)
  {
    configuration.initializeDatabase(delegate.getRequiredBranch());
  }
}
