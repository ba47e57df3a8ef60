/*
 * Holds the parts of one log view: the commit graph store, the log graph, the ref assigner and the
 * revision list, plus flags fixed at construction. Each state also gets a fresh ReferenceCollector
 * and two empty sets. Most getters read under the owner's monitor. Collection getters differ: some
 * return the store's own object, one wraps the list read-only, and others copy into a new HashMap,
 * HashSet or ArrayList. The fields head, currentRevision, tip, updatedAt and labelMap are
 * package-visible and mutable. In this class only loadError has a setter, which takes the lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot of one repository's log state. All mutable collections are guarded by the owning cache
 * object, which serves as the lock.
 */
class LogGraphState implements RepositoryView {
	final LogGraph revisionIndex;
	final BranchContext repository;
	final RevisionFilter filter;
	final CommitGraph revisionStore;
	final LogRefAssigner refStore;
	final Set refNames;
	final Set pendingRevisions;
	final List revisionList;
	final StashEntries sortOrder;
	private final boolean loaded;
	final boolean shallow;
	private final boolean readOnly;
	final boolean verbose;
	final RepositoryConfig2 statistics;
	private final GitFlowConfig config;
	final Set dirtyRevisions;
	private final Object lock;
	final ReferenceCollector cache;
	/**
	 * Not final and package-visible, so it is assigned from outside this class; getHead reads it
	 * under the lock.
	 */
	RevisionId head;
	private ProcessException loadError;
	RevisionId currentRevision;
	RevisionId tip;
	Date updatedAt;
	Map labelMap;

	private LogGraphState(@NotNull CommitLogCache owner, @NotNull CommitGraph revisionStore,
							 @NotNull LogGraph revisionIndex, @NotNull BranchContext repository,
							 @Nullable RevisionFilter filter, List revisionList, boolean loaded, boolean shallow,
							 boolean readOnly, boolean verbose, @Nullable RepositoryConfig2 statistics,
							 StashEntries sortOrder, LogRefAssigner refStore,
							 Set refNames, @Nullable GitFlowConfig config) {
		// These sets are created before the null checks, so they exist even while the arguments
		// are still being validated.
		this.pendingRevisions = new HashSet();
		this.dirtyRevisions = new HashSet();
		// The message numbers arguments from 0, so a null revisionStore reports "1"; revisionList,
		// sortOrder, refStore and refNames are not checked here.
		if (owner == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (revisionStore == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (revisionIndex == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		// The owner itself is the monitor, so callers synchronizing on the same owner serialize
		// with these getters.
		this.lock = owner;
		this.revisionIndex = revisionIndex;
		this.filter = filter;
		this.revisionStore = revisionStore;
		this.repository = repository;
		this.revisionList = revisionList;
		this.loaded = loaded;
		this.shallow = shallow;
		this.readOnly = readOnly;
		this.verbose = verbose;
		this.statistics = statistics;
		this.sortOrder = sortOrder;
		this.refStore = refStore;
		this.refNames = refNames;
		this.config = config;
		// Each state creates its own collector rather than taking one from the caller.
		this.cache = new ReferenceCollector();
	}

	@Override
	@NotNull
	public BranchContext getRepository() {
		BranchContext repositoryId = this.repository;
		if (repositoryId == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return repositoryId;
	}

	@Override
	@Nullable
	public RevisionId getCurrentRevision() {
		// Read without the lock, unlike head; the same holds for tip, filter, readOnly and config.
		return this.currentRevision;
	}

	@Override
	@Nullable
	public RevisionFilter getFilter() {
		return this.filter;
	}

	@Override
	@NotNull
	public List getRevisions() {
		List list;
		// The same monitor as every other locked getter here, so the wrap cannot overlap a holder
		// of the owner lock.
		synchronized (this.lock) {
			// Returns a read-only view, not a copy, so later changes to the backing list stay
			// visible to the caller.
			list = Collections.unmodifiableList(this.revisionList);
		}
		if (list == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return list;
	}

	@Override
	@NotNull
	public StashLookup getSortOrder() {
		StashLookup stashLookup;
		synchronized (this.lock) {
			stashLookup = this.sortOrder;
		}
		// The field is declared as StashEntries but returned as StashLookup, and a null sortOrder
		// from the constructor surfaces here as IllegalStateException.
		if (stashLookup == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return stashLookup;
	}

	@Override
	public boolean isLoaded() {
		boolean bl;
		synchronized (this.lock) {
			// loaded is final, so the lock here only orders this read with other holders of the
			// owner monitor.
			bl = this.loaded;
		}
		return bl;
	}

	@Override
	@NotNull
	public RepositoryConfig2 getStats() {
		RepositoryConfig2 stats;
		synchronized (this.lock) {
			stats = this.statistics;
		}
		// statistics may be null in the constructor, yet this getter throws when it is, so the
		// state must be built with statistics set before anyone calls getStats.
		if (stats == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return stats;
	}

	@Override
	@Nullable
	public RevisionId getHead() {
		RevisionId head;
		synchronized (this.lock) {
			head = this.head;
		}
		return head;
	}

	@Override
	@Nullable
	public RevisionId getTip() {
		return this.tip;
	}

	@Override
	@Nullable
	public RefName getCommitInfo() {
		RefName refName;
		synchronized (this.lock) {
			// The ref store's head is returned as it is, and a null passes straight through since
			// the result is nullable.
			refName = this.refStore.getHead();
		}
		return refName;
	}

	@Override
	@NotNull
	public Set getRefNames() {
		Set set;
		synchronized (this.lock) {
			// Passed through as the store returns it, not copied.
			set = this.refStore.getNodes();
		}
		if (set == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return set;
	}

	@Override
	@NotNull
	public Map getLabelMap() {
		HashMap hashMap;
		synchronized (this.lock) {
			// Copied under the lock, so callers can iterate the result without holding it and
			// without seeing later changes.
			hashMap = new HashMap(this.refStore.getAssigned());
		}
		if (hashMap == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return hashMap;
	}

	@Override
	@NotNull
	public Set getRefKeys() {
		HashSet hashSet;
		synchronized (this.lock) {
			// Copies only the keys of the label map.
			hashSet = new HashSet(this.refStore.getAssigned().keySet());
		}
		if (hashSet == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return hashSet;
	}

	@Override
	@NotNull
	public ParentChildIndex getRefTree() {
		ParentChildIndex parentChildIndex;
		synchronized (this.lock) {
			// The ref store's index object is returned without a copy, so callers see its later
			// changes.
			parentChildIndex = this.refStore.getIndex();
		}
		if (parentChildIndex == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return parentChildIndex;
	}

	@Override
	@NotNull
	public List getBranches() {
		ArrayList arrayList;
		synchronized (this.lock) {
			// Copies all graph nodes, not only branches.
			arrayList = new ArrayList(this.revisionStore.getAllNodes());
		}
		if (arrayList == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return arrayList;
	}

	@Override
	@NotNull
	public Collection getRemoteRefs() {
		ArrayList arrayList;
		synchronized (this.lock) {
			// The copy keeps the store's getOrderedNodes order, while getBranches follows
			// getAllNodes.
			arrayList = new ArrayList(this.revisionStore.getOrderedNodes());
		}
		if (arrayList == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return arrayList;
	}

	@Override
	@NotNull
	public List getPendingRevisions() {
		ArrayList arrayList;
		synchronized (this.lock) {
			// pendingRevisions is a HashSet, so the list's order is unspecified; an empty set
			// gives an empty list.
			arrayList = new ArrayList(this.pendingRevisions);
		}
		if (arrayList == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return arrayList;
	}

	@Override
	public int getVersion() {
		int n;
		synchronized (this.lock) {
			// The version is the store's node count at the moment of the call, e.g. 120 for a
			// store holding 120 nodes, so it changes only when nodes are added or removed.
			n = this.revisionStore.getNodeCount();
		}
		return n;
	}

	@Override
	@Nullable
	public RepositoryNode findRevision(@NotNull RevisionId id) {
		// A null id is rejected before the lock is taken.
		if (id == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		RepositoryNode node;
		synchronized (this.lock) {
			// Unlike RevisionIndex, this lookup passes false, so an unknown id yields null and no
			// node is created.
			node = (RepositoryNode) this.revisionStore.findNode(id, false);
		}
		return node;
	}

	@Override
	@Nullable
	public RepositoryNode findRootRevision() {
		RepositoryNode node;
		synchronized (this.lock) {
			// A null id is passed to the store's lookup here to fetch the root node.
			node = (RepositoryNode) this.revisionStore.findNode(null, false);
		}
		return node;
	}

	@Override
	@NotNull
	public Set getInvalidRevisions() {
		Set set;
		synchronized (this.lock) {
			// Returns the log graph's root set itself, without a copy.
			set = this.revisionIndex.getLogRoots();
		}
		if (set == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return set;
	}

	@Override
	public boolean isVerbose() {
		boolean bl;
		synchronized (this.lock) {
			bl = this.verbose;
		}
		return bl;
	}

	@Override
	@Nullable
	public ProcessException getLoadError() {
		// The return inside the block releases the monitor on exit, pairing this read with
		// setLoadError's locked write.
		synchronized (this.lock) {
			return this.loadError;
		}
	}

	/**
	 * Passing null clears a previously recorded error.
	 */
	void setLoadError(@Nullable ProcessException loadError) {
		synchronized (this.lock) {
			this.loadError = loadError;
		}
	}

	@Override
	public boolean isShallow() {
		boolean bl;
		synchronized (this.lock) {
			bl = this.shallow;
		}
		return bl;
	}

	@Override
	public boolean isReadOnly() {
		return this.readOnly;
	}

	@Override
	@NotNull
	public ReferenceCollector getCache() {
		// Set once in the constructor to a new collector, so this check never finds null after
		// construction.
		ReferenceCollector revisionCache = this.cache;
		if (revisionCache == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return revisionCache;
	}

	@Override
	@Nullable
	public GitFlowConfig getConfig() {
		return this.config;
	}

	/**
	 * Accepts an observer but discards it and delegates to the private constructor.
	 */
	LogGraphState(CommitLogCache owner, CommitGraph revisionStore, LogGraph revisionIndex,
					 BranchContext repository, @Nullable RevisionFilter filter, List revisionList, boolean loaded,
					 boolean shallow, boolean readOnly, boolean verbose, @Nullable RepositoryConfig2 statistics, StashEntries sortOrder,
					 LogRefAssigner refStore, Set refNames, @Nullable GitFlowConfig config, @Nullable RefreshNodeObserver observer) {
		// All arguments but the observer are passed on in order, so the private constructor's null
		// checks and lock assignment apply unchanged.
		this(owner, revisionStore, revisionIndex, repository, filter, revisionList, loaded, shallow, readOnly, verbose,
				statistics, sortOrder, refStore, refNames, config);
	}
}
