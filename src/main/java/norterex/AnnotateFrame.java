/*
 * Abstract window that shows one file annotated line by line with commits at a chosen commit, with
 * an optional pane that traces one line's history across commits. The constructor builds the
 * shared models and a background runner. createContents then builds the header and its tabs, and
 * the tabs' control building stores annotateTable, historyList and lineHistoryView back into this
 * frame's package-private fields. createControls needs those fields when it asks the subclass for
 * its panel through createView. Tabs and listeners read and write these fields directly, and
 * selectedCommit, set by the document tab and the commit combo, names the commit whose annotation
 * is shown.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.Tab;
import com.miratra.core.gui.ViewSelector;
import com.miratra.core.gui.ValueListener;

public abstract class AnnotateFrame extends TaskOwner implements CurrentCommitProvider, LineNavigable, RepoHandle, MenuKit
{
	private static final Logger2 logger = LoggerFactory.getLogger ( "norterex.annotate.frame" );

	/**
	 * Action context handed to the subclass's panel and to the task-problem sink, and returned by
	 * getSubscriptions.
	 */
	private final ActionContext subscriptions = com.miratra.core.gui.SwtThreads.getSharedData().createContext ( this );

	// Data / models:
	final RepositoryFile repository;
	private final ResultHandler uiHelper;
	/**
	 * Supplies the commit list, the per-commit annotations and the line mapping between commits.
	 * The line-history code and the document tab both read the commit list as running oldest to
	 * newest.
	 */
	final Structure commitGraph;
	final String path;

	final ContextProvider2 context;
	/**
	 * Taken from the application config and used by the text model, the annotations, the copied
	 * details and the line-history model.
	 */
	final DateFormat dateFormat;

	/**
	 * One text model serves both the annotation table and the line-history table, so commit ids
	 * are formatted the same in each.
	 */
	final AnnotateModel textModel;

	// Selection and highlighting.

	final ViewSelection selectionHandler;

	/** The filter flags of what the panel's view shows; the annotate window keeps the defaults. */
	private final ViewSettings viewFilter = new ViewSettings();
	/**
	 * Marked busy while the background runner has work (see AnnotateToolbarListener), and attached
	 * by the document tab to the table and the commit combo.
	 */
	final StubCommand lineHighlighter;

	// Settings.

	final boolean lineHistoryEnabled;

	// Tabs.

	private final com.miratra.core.gui.ViewSelector tabGroup = new com.miratra.core.gui.ViewSelector();

	// Commands / actions.

	private final CommandMenus viewSettings = new CommandMenus();

	/**
	 * Runs work in the background with no progress display and reports problems to a
	 * TaskProblemSink; createView receives it both as task runner and as change queue.
	 */
	final BackgroundTaskRunner toolbar;

	/**
	 * Posted under the text-components preferences key on construction, and posted again with a
	 * single argument in shellDisposed.
	 */
	private final PathsChangeListener settingsListener;

	// Controls:

	private AnnotateToolBar header;
	/**
	 * Commit combo listing commits newest first; null when line history is disabled, so every
	 * reader must check it.
	 */
	BranchComboBox historyList;
	AnnotateTable annotateTable;
	/**
	 * Null until the line-history tab builds its control, and always null when line history is
	 * disabled.
	 */
	AnnotateTable lineHistoryView;
	RepositoryPanel presenter;

	// State.

	AnnotateCommit selectedCommit;

	/**
	 * Subclass builds the window's panel from the frame's pieces; createControls calls it and then
	 * takes the annotation table's action provider from the result.
	 */
	protected abstract RepositoryPanel createView ( @NotNull CommandMenus viewSettings, @NotNull StubCommand lineHighlighter, AnnotateTable annotateTable, @Nullable AnnotateTable lineHistoryView, @NotNull ViewSettings viewFilter, @NotNull ViewDescriptor viewDescriptor, @NotNull AnnotateToolBar header, @NotNull BackgroundTaskRunner taskRunner, @NotNull ResultHandler uiHelper, @NotNull ChangeQueue changeBus, @NotNull ActionContext subscriptions );

	/**
	 * Supplies the first default action of the document menu when exactly one line is selected.
	 */
	protected abstract ActionItem createContextAction ( RepositoryFile repository, AnnotateLine entry, @NotNull StubCommand lineHighlighter, @NotNull BackgroundTaskRunner taskRunner );

	/**
	 * Default action for a single selected line, used by both the document menu and the
	 * line-history menu.
	 */
	protected abstract ActionItem createSimpleAction ( RepositoryFile repository, AnnotateLine entry );

	protected AnnotateFrame ( @NotNull RepositoryFile repository, @NotNull ResultHandler uiHelper, Structure commitGraph, String documentName, ContextProvider2 context, @NotNull String path, boolean lineHistoryEnabled )
	{
		super ( context.getTaskQueue().getContext() );
		this.repository = repository;
		this.uiHelper = uiHelper;
		this.commitGraph = commitGraph;
		this.context = context;
		this.path = path;
		this.lineHistoryEnabled = lineHistoryEnabled;

		dateFormat = context.getLine2().getConfig().getDateFormat();

		textModel = new AnnotateTextModel ( this, dateFormat, true,  repository.getPath() );

		toolbar = new BackgroundTaskRunner ( Flags.BACKGROUND, ProgressMonitor2.NO_OP, new TaskProblemSink ( this, subscriptions ) );
		// The listener marks lineHighlighter busy between task start and task finish.
		toolbar.addListener ( new AnnotateToolbarListener ( this ) );

		selectionHandler = ViewSelection.create();
		lineHighlighter = new StubCommand();
		selectionHandler.setEnabled ( true );

		setTitle ( documentName );
		setImage ( DvcsIcons.getAnnotateIcon() );

		settingsListener = new AnnotateSettingsListener ( this );
		context.getEventSink().post ( "settings.preferences.textcomponents", settingsListener );
	}

	@Override
	protected final void createControls ( Shell shell )
	{
		// header and annotateTable must already be built by createContents and the document tab;
		// otherwise null reaches the subclass and the call below fails.
		presenter = createView ( viewSettings, lineHighlighter, annotateTable, lineHistoryView, viewFilter, context.getViewDescriptor(), header, toolbar, uiHelper, toolbar, subscriptions );
		presenter.initialize();

		annotateTable.setActionProvider ( presenter.createView ( annotateTable ) );
	}

	@Override
	protected final void initView ( @NotNull Shell shell )
	{
		presenter.install ( this );
	}

	@Override
	protected final Control createStatusBar ( @NotNull Shell shell )
	{
		return null;
	}

	@Override
	protected final void shellCreated ( @NotNull Shell shell )
	{
		super.shellCreated ( shell );

		// The pane layout is restored once the shell exists and is saved again in shellDisposed.
		header.restoreState();

		// Both tables stay registered with the view registry while the shell lives; shellDisposed
		// unregisters them in reverse order.
		context.getViewRegistry().register ( annotateTable );

		if ( lineHistoryView != null )
			context.getViewRegistry().register ( lineHistoryView );
	}

	@Override
	protected void shellActivated()
	{
		super.shellActivated();

		// Each activation moves keyboard focus to the annotation table.
		annotateTable.focus();
	}

	@Override
	protected final void shellDisposed()
	{
		// Teardown reverses setup: header state is saved, the settings listener is posted back,
		// the tables are unregistered and the panel is disposed, all before the superclass runs.
		header.saveState();

		context.getEventSink().post ( settingsListener );

		if ( lineHistoryView != null )
			context.getViewRegistry().unregister ( lineHistoryView );

		context.getViewRegistry().unregister ( annotateTable );

		presenter.dispose();

		super.shellDisposed();
	}

	@Override
	public final AnnotateCommit getCurrentCommit()
	{
		return annotateTable.getCurrentCommit();
	}

	@Override
	@NotNull
	protected final Composite createContents ( @NotNull Composite parent )
	{
		// The document tab is added first because the line-history tab's control calls
		// refreshLineHistory, which reads annotateTable.
		header = new AnnotateToolBar ( parent, context.getViewDescriptor(), lineHistoryEnabled );
		header.addTab ( createDocumentTab ( tabGroup ) );
		if ( lineHistoryEnabled )
			header.addTab ( createLineHistoryTab ( tabGroup ) );
		return header.getComposite();
	}

	public final RepositoryFile getRepository()
	{
		return repository;
	}

	/**
	 * The annotated file, the model that the window's panel shows.
	 */
	@Override
	@NotNull
	public final Object getModel()
	{
		return repository;
	}

	/**
	 * The Window menu lists the open windows of the application.
	 */
	@Override
	public final void populateToolsMenu ( @NotNull ToolsMenuModel model )
	{
		model.add ( "windows", new MenuRecentsFiller ( null, context.getTaskQueue().getOwners() ) );
	}

	/**
	 * The window's shell carries the menu bar.
	 */
	@Override
	@NotNull
	public final Shell getCommandContext()
	{
		return getShell();
	}

	public final ActionContext getSubscriptions()
	{
		return subscriptions;
	}

	public void selectLine ( int lineNo )
	{
		annotateTable.selectLine ( lineNo );
	}

	private Tab createDocumentTab ( ViewSelector tabGroup )
	{
		return new DocumentTab ( this, "document", HistoryStrings.getDocumentName(), tabGroup );
	}

	final void refreshLineHistory()
	{
		// The selected line is read even when no line-history view exists, so annotateTable must
		// be built first; a null selection yields an empty history.
		AnnotateLine avatarEntry = annotateTable.getSelectedLine();
		if ( lineHistoryView != null )
		{
			LineHistoryModel model = buildLineHistory ( avatarEntry, commitGraph, dateFormat, path );
			lineHistoryView.selectCommit ( model, avatarEntry, repository.getName() );
		}
	}

	@NotNull
	private Tab createLineHistoryTab ( ViewSelector tabGroup )
	{
		return new LineHistoryTab ( this, "line-history", HistoryStrings.getLineHistoryName(), tabGroup );
	}

	ActionItem createCopyShaAction ( List entries )
	{
		return new CopyShaAction ( this, "Copy SHA", entries );
	}

	ActionItem createCopyDetailsAction ( List entries )
	{
		return new CopyDetailsAction ( this, "Copy Details", entries );
	}

	/**
	 * Carries a table position from oldParent's annotation to newParent's. Positions that are not
	 * ranges pass through unchanged, and an unmappable start gives NO_POSITION. An unmappable end
	 * collapses the range to the mapped start: for range 10..14, if the start maps to 12 and the
	 * end to nothing, the result is 12..12.
	 */
	@NotNull
	TablePosition translatePosition ( @NotNull TablePosition pos, @NotNull AnnotateCommit oldParent, @NotNull AnnotateCommit newParent )
	{
		if ( !( pos instanceof LineRange ) )
		{
			return pos;
		}
		LineRange range = ( LineRange ) pos;

		Integer start = commitGraph.mapLine ( range.getStart(), oldParent, newParent );
		if ( start == null )
		{
			return AnnotateTable.NO_POSITION;
		}

		Integer end = commitGraph.mapLine ( range.getEnd(), oldParent, newParent );
		if ( end == null )
			end = start;

		return new LineRange ( start, end );
	}

	final ValueListener createSelectionListener()
	{
		return new CommitSelectionListener2 ( this );
	}

	/**
	 * Builds the line-history list, newest first. It lists a marker for the commit after the line
	 * was removed (when there is one), the newer versions, the selected line, the older versions,
	 * and last a marker for the commit before the line appeared or for repository creation.
	 * Versions are found by tracing the line one commit at a time through the oldest-to-newest
	 * commit list.
	 */
	private static LineHistoryModel buildLineHistory ( AnnotateLine avatarEntry, @NotNull Structure commitGraph, @NotNull DateFormat dateFormat, @NotNull String traceFilePath )
	{
		// No selected line, or a line without a trace, yields an empty history.
		if ( avatarEntry == null )
			return new LineHistoryModel ( Collections.emptyList(), dateFormat );

		List<AnnotateCommit> parents = commitGraph.getCommits();
		LineTrace lineInfo = avatarEntry.getLineTrace();

		if ( lineInfo == null )
			return new LineHistoryModel ( Collections.emptyList(), dateFormat );

		AnnotateCommit startParent = commitGraph.getCommit ( lineInfo );

		int startIndex = parents.indexOf ( startParent );
		// The line's own commit must be in the commit list, or the check fails.
		Preconditions.check ( startIndex >= 0 );

		List<AnnotateLine> result = new ArrayList<>();

		LineTrace curr = lineInfo;

		// Walks towards older commits while the trace says the line continues. A step is kept only
		// if tracing the result back into curr's commit returns the very same trace object;
		// otherwise the walk stops. When the result is the same object as curr, no entry is added.
		for ( int i = startIndex - 1; i >= 0 && curr.isContinued(); i-- )
		{
			AnnotateCommit parent = parents.get ( i );
			LineTrace next = commitGraph.trace ( curr, parent );
			if ( next == null || commitGraph.trace ( next, commitGraph.getCommit ( curr ) ) != curr )
				break;
			if ( next != curr )
			{
				curr = next;
				result.add ( curr.toLine ( traceFilePath ) );
			}
		}

		// The oldest version's origin commit, or else its own commit, chooses the lower marker.
		// With commits 0..4 and that commit at index 2, parents[1] is listed as the commit before;
		// at index 0 the marker is repository creation.
		AnnotateCommit firstParent = curr.getOriginCommit() != null ? curr.getOriginCommit() : curr.getCommit();
		int firstIndex = parents.indexOf ( firstParent );
		if ( firstIndex > 0 )
			result.add ( new AnnotateLine ( parents.get ( firstIndex - 1 ), null, "<commit before line was added (or modified in a way it couldn't be matched anymore)>", null ) );
		else
			result.add ( new AnnotateLine ( null, null, "<repository creation>", null ) );

		// The backward walk collected entries newest first. Reversing puts the marker first and
		// the older versions in oldest-to-newest order, so the selected line and the newer
		// versions can be appended in order.
		Collections.reverse ( result );

		result.add ( avatarEntry );

		curr = lineInfo;

		// Walks towards newer commits with the same round-trip check, and also stops where the
		// traced line does not continue.
		for ( int i = startIndex + 1; i < parents.size(); i++ )
		{
			AnnotateCommit parent = parents.get ( i );
			LineTrace next = commitGraph.trace ( curr, parent );
			if ( next == null || commitGraph.trace ( next, commitGraph.getCommit ( curr ) ) != curr || !next.isContinued() )
				break;
			if ( next != curr )
			{
				curr = next;
				result.add ( curr.toLine ( traceFilePath ) );
			}
		}

		// When the last commit holding the line is not the newest commit, the following commit is
		// listed as the one where the line was removed.
		int nextIndex = parents.indexOf ( curr.getLastCommit() );
		if ( nextIndex < parents.size() - 1 )
			result.add ( new AnnotateLine ( parents.get ( nextIndex + 1 ), null, "<commit after line has been removed>", null ) );

		// The final reverse turns the oldest-to-newest list into newest first.
		Collections.reverse ( result );

		return new LineHistoryModel ( result, dateFormat );
	}
}
