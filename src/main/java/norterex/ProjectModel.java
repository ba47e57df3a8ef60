/*
 * Model over a repository tree table that, on each reload, records a snapshot of the selected
 * repositories, selected groups and open repositories, then runs the base reload and tells every
 * registered outgoing view to refresh. A single ModelRefreshListener, made once in the
 * constructor, is what gets added to and removed from repository managers, so manager events come
 * back here as reloads. The loading flag notifies observers only when its value really changes.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProjectModel extends Ancestor
{
	private final RepositoryTreeTable provider;
	private final RepositoryListener2 listener;

	/**
	 * Starts as the empty change set so getSnapshot has a value before the first reload; each
	 * reload replaces it whole.
	 */
	private ChangeSet4 snapshot = ChangeSet4.EMPTY;

	/**
	 * Set while the view's background work runs; actions are asked their state again when it
	 * changes.
	 */
	private boolean loading;

	/**
	 * Outgoing views shown for this model; each reload tells them to reload everything.
	 */
	private final List<OutgoingListener> outgoingListeners = new CopyOnWriteArrayList<OutgoingListener>();

	protected ProjectModel( final RepositoryTreeTable provider )
	{
		this.provider = provider;
		this.listener = new ModelRefreshListener( this );
	}

	@Override
	public void reload()
	{
		// A disposed tree is not queried, so reload stops here and the previous snapshot stays in
		// place.
		if( provider.isDisposed() )
		{
			return;
		}
		// A rename reaches the tree through this reload.
		provider.updateLabels();
		// New sets are filled on every reload, so two snapshots never share these sets.
		final Set<Repository4> selectedRepositories = new HashSet<Repository4>();
		final Set<NamedEntry> selectedGroups = new HashSet<NamedEntry>();
		provider.collectSelected( selectedRepositories, selectedGroups );
		snapshot = new ChangeSet4( selectedRepositories, selectedGroups, provider.getOpenRepositories() );
		// The base reload runs after the snapshot is replaced, so anything it triggers that calls
		// getSnapshot sees the new selection.
		super.reload();
		for( final OutgoingListener outgoingListener : outgoingListeners )
		{
			outgoingListener.refreshAll();
		}
	}

	public final ChangeSet4 getSnapshot()
	{
		final ChangeSet4 tmp_change = snapshot;
		if( tmp_change == null )
		{
			throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
		} // end if
		return tmp_change;
	}

	public final boolean isLoading()
	{
		return loading;
	}

	public final void setLoading( final boolean loading )
	{
		// Setting the same value again does nothing and sends no change notification.
		if( this.loading == loading )
		{
			return;
		}
		this.loading = loading;
		notifyChanged();
	}

	public abstract RefSource2 getSettings();

	public abstract ItemHolder getStore();

	public final void addListener( final RepositoryManager manager )
	{
		if( manager == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		// The same listener object goes to every manager, and removeListener passes that same
		// object, so a removal matches the earlier add.
		manager.addListener( listener );
	}

	public final void addListener( final OutgoingListener outgoingListener )
	{
		// The copy-on-write list lets reload iterate while views are added, without a concurrent
		// modification error.
		outgoingListeners.add( outgoingListener );
	}

	public final void removeListener( final RepositoryManager manager )
	{
		if( manager == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		manager.removeListener( listener );
	}
}
