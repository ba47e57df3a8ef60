/*
 * Uses a local directory as the submodule source, as its absolute path parsed into a RemoteUrl, so
 * a relative directory is resolved against the process's working directory.
 */
package norterex;

import java.io.File;

class SelectDirectoryTask implements Runnable
{
	final File directory;
	final AddSubmoduleTask task;

	SelectDirectoryTask (final AddSubmoduleTask task, final File directory)
	{
		this.task = task;
		this.directory = directory;
	}

	@Override
	public void run ()
	{
		this.task.target = RemoteUrl.parse (this.directory.getAbsolutePath ());
		this.task.resolver.select (this.task.target);
		this.task.resolve (this.task.resolver);
	}
}
