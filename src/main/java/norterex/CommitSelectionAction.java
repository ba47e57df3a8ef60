/*
 * Enables squashing when the log model's selection can be squashed. On run, it asks the move list
 * to confirm rewriting pushed commits, passing a SquashSelectionRunnable for the selection. The
 * squash checks and work are delegated to a SquashOperationFactory built in the constructor, which
 * gets this action as its owner.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

// this is the action that handles squashing commits
public final class CommitSelectionAction extends RepositoryOperations2
{
  private final CommitMoveList refresher;
  final AbstractSquashAction sessionCommand;

  public CommitSelectionAction(@NotNull final LogModel model,
          @NotNull final AppliedContext context,
          @NotNull final CommitMoveList refresher, 
          @NotNull final CommitActionFactory factory, 
          @NotNull final WindowSettings constants, 
          @NotNull final Line2 lines, 
          @NotNull final StashOptionsOwner owner, 
          @NotNull final ActionContext progress) 
  {
    super(model, context);
    this.refresher = refresher;

    // the true here is SquashOperationFactory's allowContextMenu flag
    sessionCommand = new SquashOperationFactory(this, context, refresher, factory, constants, lines, true, owner, progress);

    // registered only after sessionCommand is assigned, because canRun reads it
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return canRun((LogModel) model);
  }

  protected boolean canRun(@NotNull final LogModel model) 
  {
    return sessionCommand.canSquash(model.getSelection());
  }

  @Override
  protected void handle(Object model) {
    performOn((LogModel) model);
  }

  protected void performOn(@NotNull final LogModel model) 
  {
    // a null selection fails here instead of reaching confirmModifyPushed
    final CommitSelection2 selection = Preconditions.checkNotNull(model.getSelection());
    refresher.confirmModifyPushed(selection.getCommits(), new SquashSelectionRunnable(this, selection));
  }

}
