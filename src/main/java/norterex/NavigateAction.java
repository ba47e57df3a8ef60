package norterex;

class NavigateAction extends AbstractAction
{
	final AddSubmoduleTask task;
	final CommitAction4 parent;

	NavigateAction (final CommitAction4 parent, final AddSubmoduleTask task)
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
