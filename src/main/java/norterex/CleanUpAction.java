/*
 * Runs a git garbage collection on the log model's single branch repository, as an operation
 * registered with the context's operation filter. include accepts a model only when
 * getSingleBranch returns a repository. handle builds a command executor that opens that
 * repository, runs gc without the two boolean options, and closes it again.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Clean Up of the Local menu: a git gc of the selected repository, run as a job of the window's
 * queue, as the loose-objects notice's Clean Up Now runs it.
 */
final class CleanUpAction extends LogModelDelegate<LogModel> {
  @NotNull
  private final AppliedContext context;

  CleanUpAction(@NotNull LogModel model, @NotNull AppliedContext context) {
    super(model);
    this.context = context;
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return ((LogModel) model).getSingleBranch() != null;
  }

  @Override
  protected void handle(Object model) {
    final Repository3 repository = ((LogModel) model).getRequiredBranch();
    context.getOperationFilter().register(new CommandExecutor<RepositoryOpener>() {
      @Override
      public Set getKinds() {
        return Collections.emptySet();
      }

      @Override
      public ActionHandler execute(RepositoryOpener opener, OperationReporter progress, ExecutionContext monitor,
                                   Flags flags, CancelToken token) throws ProcessException {
        final LocalRepository local = opener.open(repository);
        try {
          local.createGarbageCollectCommand().runGc(false, false, progress.getStatus(), flags);
        }
        finally {
          // Closed in finally, so the opened repository is released even when gc throws a
          // ProcessException.
          local.close();
        }
        return null;
      }
    }, new PrefixFilter(CleanUpStrings.getTitle()));
  }
}
