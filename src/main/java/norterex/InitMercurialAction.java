/*
 * Confirm action that initializes the chosen directory as a Mercurial repository, passing
 * initialize true and false for the flag that OpenRepositoryPage sets only for Git.
 */
package norterex;

import java.io.File;

class InitMercurialAction extends AbstractAction
{
	final File directory;
	final OpenRepositoryPage owner;

	InitMercurialAction(final OpenRepositoryPage owner, final File directory)
	{
		this.owner = owner;
		this.directory = directory;
	}

	@Override
	protected void execute()
	{
		owner.selectDirectory(directory, true, false);
	}
}
