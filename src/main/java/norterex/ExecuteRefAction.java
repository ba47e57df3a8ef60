/*
 * Menu action that runs one of two other menu actions, chosen by whether the current view state
 * has an anchor.
 */
package norterex;

class ExecuteRefAction extends ActionItem
{
	final FileSetProvider context;
	final ActionMenu selection;
	final ActionKey primaryTarget;
	final ActionKey fallbackTarget;
	final RefGraphModel model;

	ExecuteRefAction(RefGraphModel model, FileSetProvider context, ActionMenu selection, ActionKey primaryTarget, ActionKey fallbackTarget)
	{
		this.model = model;
		this.context = context;
		this.selection = selection;
		this.primaryTarget = primaryTarget;
		this.fallbackTarget = fallbackTarget;
	}

	@Override
	protected void execute()
	{
		ViewMode state = (ViewMode)context.getValue();
		// The context value must be a ViewMode; a non-null anchor picks primaryTarget, otherwise
		// fallbackTarget runs, with no enabled check.
		if(state.getAnchor() != null)
			selection.find(primaryTarget).execute();
		else
			selection.find(fallbackTarget).execute();
	}
}
