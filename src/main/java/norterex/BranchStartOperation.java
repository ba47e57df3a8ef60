/*
 * Runs a dialog's branch-start step as a git-flow operation, handing over the name typed in the
 * dialog through the dialog's shared name holder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchStartOperation extends AbstractGitFlowOperation
{
  final StartBranchDialog dialog;

  BranchStartOperation( StartBranchDialog dialog, RepositoryFileMapper repository, GitFlowConfig config, Condition2 condition )
  {
    super( repository, config, condition );
    this.dialog = dialog;
  }

  @Override
  protected boolean runOperation( @NotNull GitFlowTasks tasks, @NotNull OutputListener outputListener,
      @NotNull ExecutionContext context )
      throws ProcessException
  {
    // The holder is also what StartBranchDialog reads for its default name. It holds the entered
    // name while startOperation runs and is reset to null on normal return.
    dialog.nameHolder.set( dialog.enteredName );
    dialog.startOperation( tasks,context,outputListener );
    dialog.nameHolder.set( null );
    return false;
  }
}
