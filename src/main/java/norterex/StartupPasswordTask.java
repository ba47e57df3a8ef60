/*
 * Startup variant of URI opening, queued by openUriAfterUnlock. It parses the URI and picks a view
 * whose handle serves as the context for every dialog. The actual open is wrapped in
 * StartupOpenTask, which runs at once or after the master-password prompt, whether that succeeds
 * or is cancelled.
 */
package norterex;

class StartupPasswordTask implements Runnable
{
	final String uri;

	final MainFrameController controller;
	StartupPasswordTask (MainFrameController controller, String uri)
	{
		this.controller = controller;
		this.uri = uri;
	}

	@Override
	public void run ()
	{
		Pair pair = this.controller.parseNorteRexUri(this.uri);
		Repository4 repo = (Repository4) pair.getFirst();
		String path = (String) pair.getSecond();
		boolean activate = this.controller.environment.getWorkingCopy().isReopenAtStartup();
		final ProjectItem view = this.controller.viewForRepo(repo, activate);
		ActionContext actionContext = view.getHandle();

		// If the no-DVCS hint is shown now, this run opens nothing.
		if (!this.controller.checkDvcsConfigured(actionContext))
		{
			return;
		}

		Runnable afterUnlock = new StartupOpenTask(this, actionContext, repo, path, view);
		// The prompt appears only when asking at startup is enabled and a master password exists.
		if (this.controller.environment.getSettings().isAskOnStartup() && this.controller.environment.getSettings().getPasswordStore().isMasterPasswordSet())
		{
			MainFrameController.LOG.debug("Asking for master password at startup");
			this.controller.environment.getPasswordStore().requestAccess(new AccessRequest(null, actionContext), new MasterPasswordListener(this, afterUnlock));
		}
		else
		{
			afterUnlock.run();
		}
	}
}
