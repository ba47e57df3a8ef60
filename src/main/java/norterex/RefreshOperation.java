/*
 * Enables and runs an action on the single selected file of a log model. include accepts a model
 * only when its selection holds exactly one change with a state in applicableStates. handle passes
 * that file to the CommandHandler along with the context's operation filter and parent window. The
 * constructor registers the operation as a listener on the model.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RefreshOperation extends RepositoryOperations2<LogModel>
{
  /**
   * Blame applies only to files that are added, deleted, modified or renamed in the index, or
   * unchanged (as the index too), modified or deleted (missing) in the work tree.
   */
  private static final Set applicableStates = new java.util.HashSet(java.util.List.of(GitFileStatusType.added, GitFileStatusType.removed, GitFileStatusType.modified,
                                                                                     GitFileStatusType.renamed, StatusCode.UNCHANGED, StatusCode.AS_INDEX, StatusCode.MODIFIED,
                                                                                     StatusCode.MISSING));

  /**
   * Receives the selected file in performAction.
   */
  private final CommandHandler action;

  public RefreshOperation(@NotNull LogModel model, @NotNull CommandHandler action, @NotNull AppliedContext context)
  {
    super(model, context);

		this.action = action;

		model.addListener(this);
	}


	@Override
	protected boolean include(Ancestor model) {
		return isApplicable((LogModel) model);
	}

	protected boolean isApplicable(@NotNull LogModel model)
	{
		ChangeCollection selection = model.getFileSelection();
		// Both conditions must hold; a single change whose state is outside applicableStates is
		// rejected.
		return (selection.hasSingleChange()) && (selection.hasAnyState(applicableStates));
	}


	@Override
	protected void handle(Object model) {
		performAction((LogModel) model);
	}

	protected void performAction(@NotNull LogModel model)
	{
		// checkNotNull throws NullPointerException when the selection has no single file, so this
		// relies on a selection that include would accept.
		RepositoryFile entry = (RepositoryFile)Preconditions.checkNotNull(model.getFileSelection().
				getSingleFile());
		// The second argument is always null here.
		this.action.execute(entry, null, this.context
				.getOperationFilter(), this.context
				.getParentWindow());
	}
}
