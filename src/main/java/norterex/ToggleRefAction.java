/*
 * Checked action whose check runs one of two menu actions, chosen from the current ViewMode, and
 * reports whether it ran.
 */
package norterex;

class ToggleRefAction implements CheckedAction
{
	final FileSetProvider context;
	final ActionMenu selection;
	final ActionKey primaryTarget;
	final ActionKey fallbackTarget;
	final RefGraphModel model;

	ToggleRefAction(RefGraphModel model, FileSetProvider context, ActionMenu selection, ActionKey primaryTarget, ActionKey fallbackTarget)
	{
		this.model = model;
		this.context = context;
		this.selection = selection;
		this.primaryTarget = primaryTarget;
		this.fallbackTarget = fallbackTarget;
	}

	@Override
	public boolean check()
	{
		ViewMode state = (ViewMode)context.getValue();
		if(state.isEmpty()) return false;

		ActionItem selected = null;
		// An anchor picks primaryTarget; otherwise fallbackTarget is used only with unsorted or
		// recyclable entries, else nothing runs.
		if(state.getAnchor() != null)
			selected = selection.find(primaryTarget);
		else if(state.hasUnsorted() || state.hasRecyclable())
			selected = selection.find(fallbackTarget);

		// The action runs only when found and enabled, and check returns true exactly then.
		boolean fallback = selected != null && selected.isEnabled();
		if(fallback)
			selected.execute();
		return fallback;
	}
}
