package norterex;

import java.util.Set;

/**
 * Clone closes the placeholder view and add-existing clears its title. Otherwise the selected
 * repositories go into the view.
 */
class WelcomeDialogListener extends AbstractAction
{
	final WelcomePage dialog;

	final WelcomeTask task;
	WelcomeDialogListener(WelcomeTask task, WelcomePage dialog)
	{
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	protected void execute ()
	{
		if (this.dialog.isCloneSelected())
		{
			this.task.view.getPanel().close();
			return;
		}

		if (this.dialog.isAddExistingSelected())
		{
			this.task.view.getPanel().setTitle((String) null);
			return;
		}

		final Set selectedRepositories = this.dialog.getSelectedRepositories();
		this.task.controller.showInView(selectedRepositories, this.task.view, false);
	}
}
