/*
 * Action that removes missing repositories after confirmation, limited to those the manager still
 * holds and the page still has selected.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

class RemoveMissingTask extends AbstractAction
{
	final RepositoryManager manager;
	final Set<Repository4> repositories;

	final RepositoryPage panel;

	RemoveMissingTask( final RepositoryPage page, final RepositoryManager m, final Set<Repository4> s )
	{
		this.panel = page;
		this.manager = m;
		this.repositories = s;
	}

	@Override
	protected void execute()
	{
		final Set<Repository4> currentRepositories = manager.getRepositories();
		// Narrowing works in place on the given set; e.g. of three given, one removed meanwhile
		// and one deselected leaves one to remove.
		repositories.retainAll( currentRepositories );
		repositories.retainAll( panel.getSelectedRepositories() );
		if( repositories.isEmpty() )
		{
			return;
		}

		panel.removeRepositories( repositories );
		// No groups are removed along with the repositories.
		manager.removeRepositoriesAndGroups( repositories, Collections.<NamedEntry>emptySet() );
	}
}
