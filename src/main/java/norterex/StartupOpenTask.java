/*
 * Continuation of StartupPasswordTask, run after any master-password prompt ends. It warns about
 * plain-text passwords first, then opens the repository, the clone-location title or the welcome
 * dialog in the view chosen earlier.
 */
package norterex;

class StartupOpenTask implements Runnable
{
	final ActionContext scope;

	final Repository4 repo;

	final String path;

	final ProjectItem view;

	final StartupPasswordTask outer;
	StartupOpenTask (StartupPasswordTask outer, ActionContext scope, Repository4 repo, String path, ProjectItem view)
	{
		this.outer = outer;
		this.scope = scope;
		this.repo = repo;
		this.path = path;
		this.view = view;
	}

	@Override
	public void run ()
	{
		this.outer.controller.warnPlainTextPasswords(this.scope);
		this.outer.controller.openRepoOrPath(this.repo, this.path, this.view);
	}
}
