/*
 * Confirm action that initializes the chosen directory as a Git repository, passing initialize
 * true and the third flag true, as OpenRepositoryPage does for Git.
 */
package norterex;

import java.io.File;

class InitGitAction extends AbstractAction
{
	final File directory;
	final OpenRepositoryPage owner;

	InitGitAction(final OpenRepositoryPage owner, final File directory)
	{
		this.owner = owner;
		this.directory = directory;
	}

	@Override
	protected void execute()
	{
		owner.selectDirectory(directory, true, true);
	}
}
