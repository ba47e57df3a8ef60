/*
 * Keeps a table of outgoing commits in step with project state. The panel listens to the state
 * manager and to the project model, and after each change it hands a refresh to the SWT thread.
 * refresh skips a reload when the version, known ids and sorting match the last load. Otherwise it
 * loads commits through the subclass, caps them at the configured limit, restores the earlier row
 * selection and updates the tab title. createPanel must run and the tab's control must be created
 * before refresh, enable or any title update, because those steps assign outgoingTab and table.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractOutgoingPanel implements OutgoingListener, CommitColorProvider, StateLifecycleListener
{
	/**
	 * Read through ConfigReader under the key pushableCommits.limit. refresh shows at most this
	 * many commits and marks the title with a plus when more were loaded.
	 */
	public static final int pushableCommitsLimit = ConfigReader.read("pushableCommits.limit", 1, Integer.MAX_VALUE, 100);

	@NotNull
	public abstract ActionContext getOwner();

	@NotNull
	private final ProjectStateManager revisionSource;
	@NotNull
	final Line2 context;
	
	/**
	 * Assigned by OutgoingTab when its control is created and null until then, so every method
	 * that touches the table needs that control first.
	 */
	AccountTable table;
	
	@Nullable
	private com.miratra.core.gui.PageTab outgoingTab;
	
	@Nullable
	private ProjectModel observable;
	
	/**
	 * lastRevision, lastCommitIds and lastSorting record the inputs of the last load, so refresh
	 * can tell when nothing has changed.
	 */
	private long lastRevision;
	@NotNull
	private Set lastCommitIds = new HashSet<>();
	@NotNull
	private FilePath lastSorting = FilePath.ROOT;
	/**
	 * Cleared after a load that returns no list and by clear. While it is false, the next refresh
	 * reloads even when the other inputs match.
	 */
	private boolean hasList;

	@NotNull
	protected abstract Pair createTableData( @NotNull Line2 context, @NotNull CommitSelectionTracker selection );
	@Nullable
	protected abstract Set getKnownIds();
	@NotNull
	protected abstract FilePath getSorting();
	@Nullable
	protected abstract List loadCommits( @Nullable RevisionId selectedId, @NotNull FilePath sorting );
	protected abstract void selectCommit( @NotNull RepositoryFileMapper branch, @NotNull RevisionId id );
	protected abstract void applyChanges( @NotNull RepositoryFileMapper branch, @Nullable RevisionId root, @NotNull RevisionId oldest,
			boolean changed, @Nullable OutgoingCommit oldestCommit, @Nullable OutgoingCommit newestCommit, boolean merge, @NotNull ReviewTextSource source );

	@Override
	public final void refreshAll()
	{
		// A null id means no particular commit is to be selected after the reload.
		refresh((RevisionId)null);
	}
	
	@Override
	public final void onActivate()
	{
	}
	
	/**
	 * Nothing is read before a state write; {@link #afterChange()} refreshes once it is done.
	 */
	@Override
	public final void beforeChange()
	{
	}
	
	@Override
	public final void afterChange()
	{
		// refresh checks that it runs on the SWT thread, so the refresh is queued there instead of
		// being run in this callback.
		com.miratra.core.gui.SwtThreads.runInSwtThread( new RefreshRunnable6( this ) );
	}
	
	public boolean canReorder()
	{
		return false;
	}
	
	protected AbstractOutgoingPanel( @NotNull final ProjectStateManager revisionSource, @NotNull final Line2 context )
	{
		this.revisionSource = revisionSource;
		this.context = context;
		// Registered in the constructor so afterChange fires for every state change from the
		// start.
		revisionSource.addListener( this );
	}
	
	public final void showDialog( final com.miratra.core.gui.MenuContributor populator )
	{
		table.setContextMenu( new com.miratra.core.gui.PopupMenu( table.getControl().getShell(), populator ).build() );
	}
	
	public final void removeLabel( @NotNull final ActionItem item )
	{
		table.remove( item );
	}
	
	public final void addLabel( @NotNull final ActionItem item )
	{
		table.add( item );
	}
	
	public final com.miratra.core.gui.PageTab createPanel( @NotNull final String uiId, @Nullable final com.miratra.core.gui.TableColumnSettings columnSettings, @NotNull final com.miratra.core.gui.PaneListener contentBuilder )
	{
		outgoingTab = new OutgoingTab( AbstractOutgoingPanel.this, uiId, "Outgoing", contentBuilder, columnSettings );
		return outgoingTab;
	}
	
	public final void setObservable( @NotNull final ProjectModel observable )
	{
		// Only one model may be attached. A second call fails the precondition instead of adding
		// another listener.
		Preconditions.checkArgument( this.observable == null );
		this.observable = observable;
		observable.addListener( this );
	}
	
	public final void enable()
	{
		table.setEnabled( true );
	}
	
	public final void disable()
	{
		table.setEnabled( false );
	}
	
	public final void addOption( @NotNull final Callback option )
	{
		table.addOption( option );
	}
	
	public final AccountTable getTable()
	{
		return table;
	}
	
	public void refresh( @Nullable final RevisionId selectId )
	{
		com.miratra.core.gui.SwtThreads.checkSwtThread();
		// A refresh that arrives while the table is updating is dropped, and nothing records that
		// it was requested.
		if( table.isUpdating() )
			return;
		
		// Copied so that later changes to the subclass's set cannot alter the value kept in
		// lastCommitIds.
		final Set knownIds = new HashSet( getKnownIds() );
		final FilePath sorting = getSorting();
		final long revision = revisionSource.getVersion();
		
		// Example: after a successful load, a call with the same version, ids and sorting leaves
		// the table as it is and only selects selectId, if one is given.
		if( lastRevision == revision && ObjectUtil.equal( knownIds, lastCommitIds ) && ObjectUtil.equal( sorting, lastSorting ) && hasList )
		{
			if( selectId != null )
				selectCommits( Collections.singleton( selectId ) );
			return;
		}

		lastRevision = revision;
		lastCommitIds = knownIds;
		lastSorting = sorting;

		// A null list means nothing can be shown. The table is emptied and disabled, and hasList
		// is cleared so the next refresh reloads.
		final List commits = loadCommits( selectId, sorting );
		if( commits == null )
		{
			hasList = false;
			disable();
			table.setItems( Collections.emptyList() );
			updateTitle( 0, false );
			return;
		}
		
		hasList = true;
		enable();
		
		boolean limited = false;
		List shownCommits = commits;
		// Example: with a limit of 100 and 130 loaded commits, the first 100 are copied out of the
		// sublist view and the title reads "Outgoing (100+)".
		if( commits.size() > pushableCommitsLimit )
		{
			shownCommits = new ArrayList( commits.subList( 0, pushableCommitsLimit ) );
			limited = true;
		}

		// Selected rows are collected before setItems replaces them, so ids selected before the
		// reload stay selected if they are still present.
		final Set idsToSelect = collectIds();

		table.setItems( shownCommits );
		// On a reload, selectId only reaches loadCommits. The selection restored here comes from
		// the ids collected before setItems.
		selectCommits( idsToSelect );
		updateTitle( shownCommits.size(), limited );
	}
	
	/**
	 * Empties the list once its repositories are closed; as after a load without a list, the next
	 * refresh loads again.
	 */
	public final void clear()
	{
		hasList = false;
		disable();
		table.setItems( Collections.emptyList() );
		updateTitle( 0, false );
	}
	
	@NotNull
	protected final List getOutgoingCommits()
	{
		// Returns a copy, so callers can change the list without touching the table's rows.
		return new ArrayList( table.getRows() );
	}
	
	@NotNull
	protected final List getVisibleCommits()
	{
		return new ArrayList( table.getVisibleRows() );
	}
	
	/**
	 * Examples: 0 commits gives "Outgoing", 5 gives "Outgoing (5)", and 100 with the limit applied
	 * gives "Outgoing (100+)". Needs outgoingTab, which is set by createPanel.
	 */
	private void updateTitle( final int commitCount, final boolean limited )
	{
		final StringBuilder builder = new StringBuilder();
		builder.append( "Outgoing" );
		if( commitCount > 0 )
		{
			builder.append( " (" );
			builder.append( commitCount );
			if( limited )
			{
				builder.append( "+" );
			}
			builder.append( ')' );
		}
		outgoingTab.setTitle( builder.toString() );
	}

	/**
	 * Maps each row's id to its commit, then selects the rows whose ids appear in idsToSelect. Ids
	 * that are no longer in the table are skipped.
	 */
	private void selectCommits( @NotNull final Set idsToSelect )
	{
		final List items = table.getRows();
		
		final Map id2Index = new HashMap();
		
		for( final Iterator iterator = items.iterator(); iterator.hasNext(); )
		{
			final OutgoingCommit item = (OutgoingCommit)iterator.next();
			id2Index.put( item.getId(), item );
		}
		
		final Set indexesToSelect = mapCommits( idsToSelect, id2Index );
		table.setSelection( indexesToSelect );
	}

	/**
	 * Looks up each id in the map and collects the matching commits. An id with no row adds
	 * nothing.
	 */
	private Set mapCommits( final Set idsToSelect, final Map id2Index )
	{
		final Set indexesToSelect = new HashSet();
		
		for( final Iterator iterator = idsToSelect.iterator(); iterator.hasNext(); )
		{
			final RevisionId id = (RevisionId)iterator.next();
			final OutgoingCommit commit = (OutgoingCommit)id2Index.get( id );
			if( commit == null )
				continue;
			indexesToSelect.add( commit );
		}
		
		return indexesToSelect;
	}

	/**
	 * Gathers the ids of the table's visible rows.
	 */
	private Set collectIds()
	{
		final Set ids = new HashSet();
		
		for( final Iterator iterator = table.getVisibleRows().iterator(); iterator.hasNext(); )
		{
			final OutgoingCommit commit = (OutgoingCommit)iterator.next();
			ids.add( commit.getId() );
		}
		
		return ids;
	}

}
