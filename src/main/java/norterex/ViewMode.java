package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is selected in the ref graph (the branches, tags and stashes side bar): the selected refs
 * sorted by kind, the selected group nodes and whether HEAD is among them. The log's actions
 * decide from it whether they apply; an inactive state (check false) holds no refs.
 */
public final class ViewMode {
	public static final ViewMode NONE = new ViewMode(null, false, Collections.<CommitLogEntry>emptyList(), null, null,
			Collections.<CommitLogEntry>emptyList(), Collections.emptyList(), Collections.<StashEntry>emptyList(),
			Collections.<RefMarker>emptyList(), Collections.<CommitLogEntry>emptyList(),
			false, false, false, false, false, false, false, false);
	public static final ViewMode DEFAULT = NONE;

	@Nullable
	private final RepositoryFileMapper repository;
	private final boolean active;
	private final List<CommitLogEntry> branches;
	@Nullable
	private final RefSourceView anchor;
	@Nullable
	private final RefItemList items;
	private final List<CommitLogEntry> tags;
	private final List remotes;
	private final List<StashEntry> stashes;
	private final List<RefMarker> metaRefs;
	private final List<CommitLogEntry> other;
	private final boolean headSelected;
	private final boolean localGroup;
	private final boolean tagGroup;
	private final boolean stashGroup;
	private final boolean featureGroup;
	private final boolean hotfixGroup;
	private final boolean releaseGroup;
	private final boolean supportGroup;

	public ViewMode(@Nullable RepositoryFileMapper repository, boolean active, @NotNull List<CommitLogEntry> branches,
			@Nullable RefSourceView anchor, @Nullable RefItemList items, @NotNull List<CommitLogEntry> tags, @NotNull List remotes,
			@NotNull List<StashEntry> stashes, @NotNull List<RefMarker> metaRefs, @NotNull List<CommitLogEntry> other,
			boolean headSelected, boolean localGroup, boolean tagGroup, boolean stashGroup,
			boolean featureGroup, boolean hotfixGroup, boolean releaseGroup, boolean supportGroup) {
		this.repository = repository;
		this.active = active;
		this.branches = branches;
		this.anchor = anchor;
		this.items = items;
		this.tags = tags;
		this.remotes = remotes;
		this.stashes = stashes;
		this.metaRefs = metaRefs;
		this.other = other;
		this.headSelected = headSelected;
		this.localGroup = localGroup;
		this.tagGroup = tagGroup;
		this.stashGroup = stashGroup;
		this.featureGroup = featureGroup;
		this.hotfixGroup = hotfixGroup;
		this.releaseGroup = releaseGroup;
		this.supportGroup = supportGroup;
	}

	@Nullable
	public RepositoryFileMapper getRepositoryFile() {
		return repository;
	}

	/**
	 * False for a state gathered without checking the selection, which holds no refs.
	 */
	public boolean isActive() {
		return active;
	}

	@Nullable
	public RefSourceView getAnchor() {
		return anchor;
	}

	public boolean isEmpty() {
		return getEntryCount() == 0 && !headSelected && remotes.isEmpty() && !localGroup && !tagGroup && !stashGroup
				&& !featureGroup && !hotfixGroup && !releaseGroup && !supportGroup;
	}

	/**
	 * Refs that are neither branches, tags nor HEAD.
	 */
	public boolean hasUnsorted() {
		return !other.isEmpty();
	}

	public boolean hasRecyclable() {
		return !metaRefs.isEmpty();
	}

	public boolean isHeadSelected() {
		return headSelected;
	}

	public boolean isSingleSelection() {
		return getEntryCount() == 1;
	}

	public boolean isMultiple() {
		return getEntryCount() > 1;
	}

	/**
	 * The items of the ref graph's selection when the state was taken.
	 */
	@NotNull
	public List getItems() {
		return items != null ? items : Collections.emptyList();
	}

	// ---- branches

	@Nullable
	public CommitLogEntry getLocalBranch() {
		return isSingleSelection() ? findBranch(false) : null;
	}

	@Nullable
	public CommitLogEntry getRemoteBranch() {
		return isSingleSelection() ? findBranch(true) : null;
	}

	@Nullable
	public CommitLogEntry getFirstEntry() {
		return getLocalBranch();
	}

	@Nullable
	public CommitLogEntry getSecondEntry() {
		return getRemoteBranch();
	}

	public boolean isLocalBranch() {
		return getLocalBranch() != null;
	}

	public boolean isRemoteBranch() {
		return getRemoteBranch() != null;
	}

	public boolean isSingleLocalBranch() {
		return isLocalBranch();
	}

	public boolean isSingleRemoteBranch() {
		return isRemoteBranch();
	}

	public boolean hasLocalBranch() {
		return findBranch(false) != null;
	}

	public boolean hasRemoteBranch() {
		return findBranch(true) != null;
	}

	@NotNull
	public Collection getHeads() {
		return branches;
	}

	/**
	 * Every selected ref entry: branches, then tags, then other refs.
	 */
	@NotNull
	public List getEntries() {
		List entries = new ArrayList(branches);
		entries.addAll(tags);
		entries.addAll(other);
		return entries;
	}

	/**
	 * A multi-selection suits tracking only when it is exactly two branches, one to track the other.
	 */
	public boolean allowsTracking() {
		return getEntryCount() == 2 && branches.size() == 2;
	}

	/**
	 * All refs the ref graph showed when the state was taken.
	 */
	@NotNull
	public RefItemList getRefSet() {
		return items != null ? items : new RefItemList(Collections.emptyList());
	}

	// ---- tags and other refs

	@Nullable
	public CommitLogEntry getTag() {
		return isSingleSelection() && tags.size() == 1 ? tags.get(0) : null;
	}

	public boolean isTagged() {
		return getTag() != null;
	}

	public boolean isSingleTag() {
		return isTagged();
	}

	public boolean hasTag() {
		return !tags.isEmpty();
	}

	public boolean hasRefs() {
		return !branches.isEmpty() || !tags.isEmpty();
	}

	public boolean hasCommits() {
		return !other.isEmpty();
	}

	/**
	 * The selected refs that are not branch heads: tags first, then other refs.
	 */
	@NotNull
	public Collection getSelectedCommits() {
		List commits = new ArrayList(tags);
		commits.addAll(other);
		return commits;
	}

	/**
	 * The first selected ref of any kind, branches first.
	 */
	@Nullable
	public CommitLogEntry getSelectedCommit() {
		if (!branches.isEmpty())
			return branches.get(0);
		if (!tags.isEmpty())
			return tags.get(0);
		return other.isEmpty() ? null : other.get(0);
	}

	/**
	 * The selected ref when it is the only selected entry.
	 */
	@Nullable
	public CommitLogEntry getSingleCommit() {
		return isSingleSelection() ? getSelectedCommit() : null;
	}

	// ---- stashes

	@Nullable
	public StashEntry getStashEntry() {
		return isSingleSelection() && stashes.size() == 1 ? stashes.get(0) : null;
	}

	@Nullable
	public StashEntry getStash() {
		return getStashEntry();
	}

	public boolean isSingleStash() {
		return getStashEntry() != null;
	}

	public boolean hasStash() {
		return !stashes.isEmpty();
	}

	@NotNull
	public List getStashes() {
		return stashes;
	}

	/**
	 * True when stashes are selected, which are shown as their directory of changes.
	 */
	public boolean isDirectoryView() {
		return !stashes.isEmpty();
	}

	/**
	 * True when the Stashes group is selected, where a new stash is saved.
	 */
	public boolean isStashable() {
		return stashGroup;
	}

	// ---- groups

	public boolean hasRefFilter() {
		return localGroup;
	}

	public boolean isHideRemote() {
		return !remotes.isEmpty();
	}

	/**
	 * The selected remote when exactly one remote node is selected.
	 */
	@Nullable
	public RemoteUrlEntry getRemote() {
		return remotes.size() == 1 ? (RemoteUrlEntry) remotes.get(0) : null;
	}

	public boolean isHideTags() {
		return tagGroup;
	}

	private int getEntryCount() {
		return branches.size() + tags.size() + stashes.size() + metaRefs.size() + other.size() + (headSelected ? 1 : 0);
	}

	@Nullable
	private CommitLogEntry findBranch(boolean remote) {
		for (CommitLogEntry entry : branches) {
			if (entry.getRef().isRemoteBranch() == remote)
				return entry;
		}
		return null;
	}
}
