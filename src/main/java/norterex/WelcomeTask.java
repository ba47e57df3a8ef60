/*
 * Queued by showWelcome when no repositories are reopened into the view. The dialog uses the
 * view's handle as its parent and remembers its settings under the "welcome" section. It hands the
 * user's choice to WelcomeDialogListener.
 */
package norterex;

/**
 * Shows the welcome dialog unless the view has repositories or changes by now.
 */
class WelcomeTask implements Runnable
{
	final ProjectItem view;
	final RepositoryManager repoList;
	final MainFrameController controller;
	WelcomeTask(MainFrameController controller, ProjectItem view, RepositoryManager repoList)
	{
		this.controller = controller;
		this.view = view;
		this.repoList = repoList;
	}

	@Override
	public void run ()
	{
		if (this.view.hasChanges())
		{
			return;
		}

		final WelcomePage page = new WelcomePage(this.repoList, this.view.getHandle());
		page.setDialogSettings(this.controller.environment.getProjects().getDialogSettings().getSection("welcome"));
		page.open(new WelcomeDialogListener(this, page));
	}
}
