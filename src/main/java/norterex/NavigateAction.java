/*
 * Queues the add-submodule task's built operation under a filter labeled with the add-submodule
 * name; the task must already have resolved a selection.
 */
package norterex;

class NavigateAction extends AbstractAction
{
	final AddSubmoduleTask task;
	final AddSubmoduleAction parent;

	NavigateAction (final AddSubmoduleAction parent, final AddSubmoduleTask task)
	{
		this.parent = parent;
		this.task = task;
	}

	@Override
	protected void execute ()
	{
		final PrefixFilter filter = new PrefixFilter (SubmoduleTexts.getAddName ());

		this.parent.context.getOperationFilter()
			.register (this.task.getCommand (), filter);
	}
}
