/*
 * Records a chosen URL as the task's target and resolves it; run on the SWT thread, the URL may be
 * null when onRepository passed none.
 */
package norterex;

class SelectCommitTask implements Runnable
{
	final RemoteUrl commit;
	final AddSubmoduleTask task;

	SelectCommitTask (final AddSubmoduleTask task, final RemoteUrl commit)
	{
		this.task = task;
		this.commit = commit;
	}

	@Override
	public void run ()
	{
		this.task.target = this.commit;
		this.task.resolver.select (this.commit);
		this.task.resolve (this.task.resolver);
	}
}
