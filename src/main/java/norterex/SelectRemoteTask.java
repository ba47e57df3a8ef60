/*
 * Records the chosen remote ref on the task, which makes onResolved build a clone command, then
 * resolves the selection.
 */
package norterex;

class SelectRemoteTask implements Runnable
{
	final CloneSource remote;
	final AddSubmoduleTask task;

	SelectRemoteTask (final AddSubmoduleTask task, final CloneSource remote)
	{
		this.task = task;
		this.remote = remote;
	}

	@Override
	public void run ()
	{
		this.task.remote = this.remote.getRef ();
		this.task.resolver.select (this.remote);
		this.task.resolve (this.task.resolver);
	}
}
