/*
 * Repository listener that makes one ProjectModel reload when a group changes, a repository flag
 * changes or repositories are removed, while a group addition only checks its argument. Every
 * callback first rejects a null argument with IllegalArgumentException naming its zero-based
 * parameter position.
 */
package norterex;

import java.util.Set;

class ModelRefreshListener implements RepositoryListener2
{
	final ProjectModel model;

	ModelRefreshListener( final ProjectModel model )
	{
		this.model = model;
	}

	@Override
	public void onGroupAdded( final NamedEntry group )
	{
		if( group == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
	}

	@Override
	public void onGroupChanged( final NamedEntry group )
	{
		if( group == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		// Reloading rebuilds the model's snapshot from the tree and refreshes its outgoing views,
		// as ProjectModel.reload does.
		model.reload();
	}

	@Override
	public void onRepositoryFlagChanged( final Repository4 repository, final boolean projectClosed )
	{
		if( repository == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		model.reload();
	}

	@Override
	public void onRepositoriesFlagChanged( final Set<Repository4> repositories, final boolean projectClosed )
	{
		if( repositories == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		model.reload();
	}

	@Override
	public void onRepositoriesRemoved( final Set<Repository4> repositories, final Set<NamedEntry> groups, final Set<NamedEntry> affectedGroups )
	{
		// The positions in the messages follow parameter order: 0 for repositories, 1 for groups,
		// 2 for affectedGroups.
		if( repositories == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		if( groups == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		} // end if
		if( affectedGroups == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
		} // end if
		// One reload covers the whole removal, however many repositories and groups the sets hold.
		model.reload();
	}
}
