/*
 * Runnable that carries a directory and file count and passes them to StatusBarPanel.setCounts
 * when run.
 */
package norterex;

class FileCountUpdate implements Runnable
{
	final int directories;
	final int files;
	final StatusBarPanel owner;

	FileCountUpdate( final StatusBarPanel owner, final int directories, final int files )
	{
		this.owner = owner;
		this.directories = directories;
		this.files = files;
	}

	@Override
	public void run()
	{
		owner.setCounts( directories, files );
	}
}
