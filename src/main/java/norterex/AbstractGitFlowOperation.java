/*
 * A base for git-flow commands run on one repository entry. process builds GitFlowTasks from the
 * stored config, the local repository and the option, then passes them to runOperation with the
 * reporter's status listener. When runOperation returns true, the entry is marked for a full
 * refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git-flow step run on one repository: opens the flow tasks for the repository with the flow
 * configuration, runs the step, and refreshes the whole repository when the step reports that it
 * changed it.
 */
abstract class AbstractGitFlowOperation extends SingleKeyOperation
{
  @NotNull
  private final GitFlowConfig config;
  @NotNull
  private final Condition2 flowOption;

  protected AbstractGitFlowOperation( @NotNull RepositoryFileMapper repository, @NotNull GitFlowConfig config, @NotNull Condition2 flowOption )
  {
    super( repository );
    this.config = config;
    this.flowOption = flowOption;
  }

  /**
   * Runs the step; true when it changed the repository, so the whole entry is refreshed.
   */
  protected abstract boolean runOperation( @NotNull GitFlowTasks tasks, @NotNull OutputListener outputListener,
      @NotNull ExecutionContext context )
      throws ProcessException;

  @Nullable
  @Override
  protected final ActionHandler process( @NotNull RepositoryFile entry, @NotNull LocalRepository repository,
      @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags,
      @NotNull CancelToken cancel )
      throws ProcessException
  {
    // A new task set is built on every call, so nothing carries over between entries.
    final GitFlowTasks tasks = new GitFlowTasks( config, repository, flowOption );
    // A ProcessException from runOperation leaves process and skips the refresh.
    if ( runOperation( tasks, reporter.getStatus(), context ) )
    {
      context.onChange( entry, Detail.FULL, false );
    }
    // No follow-up handler.
    return null;
  }
}
