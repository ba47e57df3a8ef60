/*
 * Holds the ref graph for one repository root and drives its rebuilds: setShowFlag picks the root
 * and reloads, createTask hands the base class a BranchRefreshSource carrying the plugin hook, and
 * the query methods read the current SelectionState2 back from getSettings. getState and
 * getSummary condense that snapshot into ViewMode and BranchRefs values, returning NONE or EMPTY
 * when no snapshot exists yet. The two schedule methods install ToggleRefAction and
 * ExecuteRefAction wrappers, which read a ViewMode through the given provider when they run.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Model of the ref graph. Controls rebuilding of the ref graph and
 * allows querying its state.
 * 
 * @see ViewMode
 */
public final class RefGraphModel extends BranchPanel
{
	private final RefGraphBuilder builder;
	private final SettingsEntry source;
	private final RefGraphHook pluginHook;

	/**
	 * Flag from the last setShowFlag call that reached load; compared there to skip needless
	 * reloads.
	 */
	private boolean showFlag;

	public static RefGraphModel create(SettingsEntry source, SwitchableObservable observable, RefGraphBuilder builder, RefGraphHook pluginHook)
	{
		// observable is passed through unchecked; the other three arguments must be non-null.
		if(source == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(builder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if(pluginHook == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

		return new RefGraphModel(builder, source, observable, pluginHook);
	}

	private RefGraphModel(RefGraphBuilder builder, SettingsEntry source, SwitchableObservable observable, RefGraphHook pluginHook)
	{
		// The ref tree works in the window's context, sorting refs as the appearance settings say.
		super(builder, new PanelContext(source.getRepository(), source.fileWatcher, source.threadPool, source.getConfig(), source.refSorting, source.eventSink), observable, new BranchComparator());
		// source is already dereferenced in the super call above, so a null source fails there
		// before this check; create checks it first.
		if(builder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(source == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if(pluginHook == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

		this.builder = builder;
		this.source = source;
		this.pluginHook = pluginHook;
		// The hook is notified last, once builder, source and pluginHook are assigned.
		pluginHook.onModelCreated(this);
	}

	protected RefreshSource createTask(RepositoryFileMapper mapper, SelectionState2 input, BranchManager grouping)
	{
		if(mapper == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(grouping == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		// Each refresh gets a new BranchRefreshSource built from the current repository and config
		// of source, plus grouping and the plugin hook.
		BranchRefreshSource result = new BranchRefreshSource(mapper, input, source.getRepository(), source.getConfig(), grouping, true, pluginHook);
		if(result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return result;
	}

	public void setShowFlag(RepositoryFileMapper mapper, boolean show, boolean force)
	{
		// The SWT thread check comes first, before any state is read or changed.
		SwtThreads.checkSwtThread();
		boolean current;

		// Reload is skipped only when the root equals the current one, the flag is unchanged and
		// force is false; e.g. the same mapper with show true twice returns early, while force
		// true always reloads.
		current = FileRoot.equalRoots(mapper, getCurrent());
		current = current && show == showFlag;
		if(!force && current)
			return;

		setCurrent(mapper);
		showFlag = show;
		// A new root or flag loads the refs again.
		load();
	}

	public ViewMode getState(boolean check)
	{
		// Without a loaded snapshot the state is ViewMode.NONE.
		SelectionState2 selection = (SelectionState2) getSettings();
		if(selection == null)
			return ViewMode.NONE;

		List<CommitLogEntry> allBranches = new ArrayList();
		List<CommitLogEntry> allTags = new ArrayList();
		List<StashEntry> stashes = new ArrayList();
		List<RefMarker> metaRefs = new ArrayList();
		List<CommitLogEntry> other = new ArrayList();
		List remotes = new ArrayList();
		boolean hasHead = false;
		boolean hasLocal = false;
		boolean hasTag = false;
		boolean hasStash = false;
		boolean hasFeature = false;
		boolean hasHotfix = false;
		boolean hasRelease = false;
		boolean hasSupport = false;

		// With check false every list stays empty and every flag false; ViewMode still gets the
		// root, a RefSource and the item list.
		if(check)
		{
			Iterator it = getBranchNodes().iterator();
			while(it.hasNext())
			{
				MergeStatus l = (MergeStatus) it.next();
				if((l instanceof CommitLogEntry))
				{
					CommitLogEntry cme = (CommitLogEntry) l;
					RefName t = cme.getCommit().getRef();
					// HEAD only sets hasHead; the other commit entries are split into branches,
					// tags and the rest by the ref of their commit.
					if(t.equals(RefName.head))
						hasHead = true;
					else if(t.isLocalOrRemoteBranch())
						allBranches.add(cme);
					else if(t.isTag())
						allTags.add(cme);
					else
						other.add(cme);
				}
				else if((l instanceof StashEntry))
					stashes.add((StashEntry) l);
				else if((l instanceof RefMarker))
					metaRefs.add((RefMarker) l);
			}

			it = getSelectedNodes().iterator();
			while(it.hasNext())
			{
				// Selected groups are recognized by label, so these strings must match the labels
				// RefGraphBuilder gives its groups; renaming one there leaves its flag false here.
				Branch d = (Branch) it.next();
				if((d instanceof CountedItem))
				{
					String label = ((CountedItem) d).getName();
					if(ObjectUtil.equal(label, "Local Branches"))
						hasLocal = true;
					else if(ObjectUtil.equal(label, "Tags"))
						hasTag = true;
					else if(ObjectUtil.equal(label, "Stashes"))
						hasStash = true;
					else if(ObjectUtil.equal(label, "Features"))
						hasFeature = true;
					else if(ObjectUtil.equal(label, "Hotfixes"))
						hasHotfix = true;
					else if(ObjectUtil.equal(label, "Releases"))
						hasRelease = true;
					else if(ObjectUtil.equal(label, "Supports"))
						hasSupport = true;
				}
				else if((d instanceof RemoteEntry))
					remotes.add(((RemoteEntry) d).getRemote());
			}
		}

		ViewMode state = new ViewMode(getCurrent(), check, allBranches, createRefSource(selection), new RefItemList(selection.getItems()), allTags, remotes, stashes, metaRefs, other, hasHead, hasLocal, hasTag, hasStash, hasFeature, hasHotfix, hasRelease, hasSupport);

		return state;
	}

	public BranchRefs getSummary()
	{
		SelectionState2 selection = (SelectionState2)getSettings();
		if(selection == null)
			return BranchRefs.EMPTY;

		// isLocal turns true if any item's ref is a branch; an empty item list leaves both leading
		// BranchRefs flags false.
		boolean isLocal = false;
		Iterator it = selection.getItems().iterator();
		while(it.hasNext())
		{
			CommitLogEntry cme = (CommitLogEntry) it.next();
			isLocal |= cme.getRef().isBranch();
		}

		return new BranchRefs(selection.getItems().size() > 0, isLocal, selection.getSelectedItems(), selection.getExcludedItems());
	}

	public void scheduleCheckedAction(ActionKey onBranch, ActionKey onAll, ActionMenu menu, FileSetProvider state)
	{
		if(onBranch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(onAll == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if(menu == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if(state == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		// The action goes to setSorter; its check later picks between onBranch and onAll from the
		// ViewMode in state.
		ToggleRefAction alert = new ToggleRefAction(this, state, menu, onBranch, onAll);
		setSorter(alert);
	}

	public void scheduleAction(ActionKey onBranch, ActionKey onAll, ActionMenu menu, FileSetProvider state)
	{
		if(onBranch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(onAll == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if(menu == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if(state == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		// Same wiring, but the ExecuteRefAction goes to setFilterMenu and runs its chosen action
		// without an enabled check.
		ExecuteRefAction alert = new ExecuteRefAction(this, state, menu, onBranch, onAll);
		setFilterMenu(alert);
	}

	public Set getVisibleGroupNames()
	{
		// LinkedHashSet keeps checked remote names in first-seen order and drops duplicate names;
		// other checked nodes are ignored.
		Set result = new LinkedHashSet();
		Iterator it = getCheckedRefs().iterator();
		while(it.hasNext())
		{
			Branch d = (Branch) it.next();
			if((d instanceof RemoteEntry))
				result.add(d.getName());
		}
		return result;
	}

	public List getRefs()
	{
		SelectionState2 selection = (SelectionState2) getSettings();
		// Falls back to an empty list when no snapshot is loaded.
		List refs = selection != null ? selection.getItems() : Collections.emptyList();
		if(refs == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return refs;
	}

	public List getRefSets()
	{
		SelectionState2 selection = (SelectionState2) getSettings();
		// Reads the ignored items, the kind of list buildGraph passes to addExtraNodes; empty
		// before the first load.
		List refSets = selection != null ? selection.getIgnoredItems() : Collections.emptyList();
		if(refSets == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return refSets;
	}

	private RefSource createRefSource(SelectionState2 selection)
	{
		return new RefSource(this, selection);
	}

	@Override
	protected RefreshSource createTask(RepositoryFileMapper mapper, Object input, BranchManager grouping)
	{
		// Bridges the base class's untyped method; a non-SelectionState2 input fails the cast.
		return createTask(mapper, (SelectionState2) input, grouping);
	}
}
