package norterex;

/**
 * Shows the welcome dialog unless the view became valid in the meantime.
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
		if (this.view.isValid())
		{
			return;
		}

		final WelcomePage page = new WelcomePage(this.repoList, this.view.getHandle());
		page.setIntroduction(this.controller.environment.getWorkspace().getProjects().getResource("welcome"));
		page.open(new WelcomeDialogListener(this, page));
	}
}
