/*
 * Handles the Git-or-Mercurial choice for a new repository: the first button picks Git and the
 * second picks Mercurial, both with initialize true.
 */
package norterex;

import java.io.File;

class VcsChoiceAction extends ChoiceListener
{
	final File directory;
	final OpenRepositoryPage owner;

	VcsChoiceAction(final OpenRepositoryPage owner, final File directory)
	{
		this.owner = owner;
		this.directory = directory;
	}

	@Override
	protected void onFirst()
	{
		owner.selectDirectory(directory, true, true);
	}

	@Override
	protected void onSecond()
	{
		owner.selectDirectory(directory, true, false);
	}
}
