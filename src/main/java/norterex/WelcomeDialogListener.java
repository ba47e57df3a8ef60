package norterex;

import java.util.Set;

/**
 * Clone opens the page's clone with no URL (setTitle) and add-existing its Add or Create page
 * (close). Otherwise the selected repositories go into the view.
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
			this.task.view.getPanel().setTitle((String) null);
			return;
		}

		if (this.dialog.isAddExistingSelected())
		{
			this.task.view.getPanel().close();
			return;
		}

		final Set selectedRepositories = this.dialog.getSelectedRepositories();
		this.task.controller.showInView(selectedRepositories, this.task.view, false);
	}
}
