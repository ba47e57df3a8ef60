/*
 * A snapshot of a ref-graph selection with final fields, built once with everything it holds and
 * queried by the log's actions through many small predicates. The counted entries are branches,
 * tags, stashes, recyclable meta refs, other refs and HEAD; remotes and the group flags are kept
 * apart and never counted, so a lone remote or group gives a count of zero yet the state is not
 * empty. Most single-item getters need a count of exactly one, so any extra selected entry turns
 * them to null.
 */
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
	/**
	 * All lists empty, no repository, anchor or items, inactive and every flag false, so every
	 * predicate answers as for an empty selection and every getter gives null or an empty list.
	 */
	public static final ViewMode NONE = new ViewMode(null, false, Collections.<CommitLogEntry>emptyList(), null, null,
			Collections.<CommitLogEntry>emptyList(), Collections.emptyList(), Collections.<StashEntry>emptyList(),
			Collections.<RefMarker>emptyList(), Collections.<CommitLogEntry>emptyList(),
			false, false, false, false, false, false, false, false);
	/**
	 * The same instance as NONE, so an identity comparison against either one matches both.
	 */
	public static final ViewMode DEFAULT = NONE;

	@Nullable
	private final RepositoryFileMapper repository;
	private final boolean active;
	private final List<CommitLogEntry> branches;
	@Nullable
	private final RefSource anchor;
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

	/**
	 * Stores the lists as given, without copying, so a caller that changes one afterwards changes
	 * this state too; remotes must hold RemoteUrlEntry objects, because getRemote and findRemote
	 * cast to that type.
	 */
	public ViewMode(@Nullable RepositoryFileMapper repository, boolean active, @NotNull List<CommitLogEntry> branches,
			@Nullable RefSource anchor, @Nullable RefItemList items, @NotNull List<CommitLogEntry> tags, @NotNull List remotes,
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
	public RefSource getAnchor() {
		return anchor;
	}

	/**
	 * The refs of the ref graph when the state was taken; it also checks new branch names against
	 * them.
	 */
	@Nullable
	public RefSource getRefSource() {
		// Gives the same anchor as getAnchor; there is no separate field for the ref source.
		return anchor;
	}

	/**
	 * The branches the ref graph showed, to look up the local branches that track a remote one.
	 */
	@NotNull
	public BranchIndex getKnownRefsLookup() {
		// Builds a new BranchIndex on every call from getRefSet, so with no items it indexes an
		// empty list.
		return new BranchIndex(getRefSet());
	}

	/**
	 * The number of selected entries.
	 */
	public int getItemCount() {
		return getEntryCount();
	}

	/**
	 * True when nothing but one entry, or nothing at all, is selected, so an action that starts from
	 * one point may run.
	 */
	public boolean isSelectable() {
		// Example: one selected branch gives a count of 1, which is not multiple, so true; a
		// branch plus HEAD gives 2, so false. Remotes and groups are not counted and never make
		// this false.
		return !isMultiple();
	}

	/**
	 * True when refs (branches, tags or other refs) are selected; only then the commit getters give
	 * one.
	 */
	public boolean isCommitSelection() {
		// Stashes, recyclable entries and HEAD do not count here.
		return !branches.isEmpty() || !tags.isEmpty() || !other.isEmpty();
	}

	public boolean isEmpty() {
		// Needs a zero count and also no HEAD, remote or group flag; example: with only the Tags
		// group selected the count is 0, but tagGroup makes this false.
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
		// RefItemList is returned as the List; a missing item list gives the shared immutable
		// empty list, not a RefItemList.
		return items != null ? items : Collections.emptyList();
	}

	// ---- branches

	@Nullable
	public CommitLogEntry getLocalBranch() {
		// Null unless exactly one entry is selected; with one entry, findBranch gives it only when
		// it is a branch whose ref is not remote. Example: one remote branch alone gives null
		// here, and that branch from getRemoteBranch.
		return isSingleSelection() ? findBranch(false) : null;
	}

	@Nullable
	public CommitLogEntry getRemoteBranch() {
		return isSingleSelection() ? findBranch(true) : null;
	}

	@Nullable
	public CommitLogEntry getFirstEntry() {
		// Same as getLocalBranch; because of the single-entry rule, at most one of getFirstEntry
		// and getSecondEntry is non-null.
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

	/**
	 * Unlike isLocalBranch this ignores the entry count, so it finds the first local branch among
	 * any number of selected entries.
	 */
	public boolean hasLocalBranch() {
		return findBranch(false) != null;
	}

	public boolean hasRemoteBranch() {
		return findBranch(true) != null;
	}

	public boolean hasBranchEntries() {
		return !branches.isEmpty();
	}

	@NotNull
	public List getBranchEntries() {
		return branches;
	}

	/**
	 * The branch when it is the only selected entry, local or remote.
	 */
	@Nullable
	public CommitLogEntry getSingleBranch() {
		// Both tests are needed: a count of one with an empty branch list means the single entry
		// is a tag, stash, meta ref, other ref or HEAD.
		return isSingleSelection() && branches.size() == 1 ? branches.get(0) : null;
	}

	public boolean isSingleBranch() {
		return getSingleBranch() != null;
	}

	/**
	 * The selected local branches.
	 */
	@NotNull
	public List getLocalCommits() {
		return collectBranches(false);
	}

	/**
	 * The selected remote branches.
	 */
	@NotNull
	public List getRemoteCommits() {
		return collectBranches(true);
	}

	/**
	 * True when local branches are selected together with other entries: remote branches, tags,
	 * stashes or HEAD.
	 */
	public boolean isMixed() {
		// Example: one local branch plus HEAD gives a count of 2 against 1 local, so true; two
		// local branches alone give 2 against 2, so false. getLocalCommits builds a new list on
		// each call.
		return hasLocalBranch() && getEntryCount() > getLocalCommits().size();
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
		// A new list on every call, so callers may change it without touching this state; stashes,
		// meta refs and HEAD are left out.
		List entries = new ArrayList(branches);
		entries.addAll(tags);
		entries.addAll(other);
		return entries;
	}

	/**
	 * A multi-selection suits tracking only when it is exactly two branches, one to track the other.
	 */
	public boolean allowsTracking() {
		// Example: two branches give true whether they are local or remote; one branch and one tag
		// give a count of 2 but only one branch, so false.
		return getEntryCount() == 2 && branches.size() == 2;
	}

	/**
	 * All refs the ref graph showed when the state was taken.
	 */
	@NotNull
	public RefItemList getRefSet() {
		// Unlike getItems, a missing item list gives a new empty RefItemList on each call.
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

	@NotNull
	public List getTagEntries() {
		return tags;
	}

	public boolean hasEntries() {
		return getEntryCount() > 0;
	}

	/**
	 * Stashes and recyclable entries, which are not refs.
	 */
	public boolean hasNonRefEntries() {
		return !stashes.isEmpty() || !metaRefs.isEmpty();
	}

	/**
	 * Entries that are neither branches nor tags: HEAD, other refs, stashes, recyclable entries.
	 */
	public boolean hasForeignEntries() {
		return headSelected || !other.isEmpty() || hasNonRefEntries();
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
		// Returns the first element of the first non-empty list in branch, tag, other order, so
		// with a branch and a tag selected the branch wins.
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
		// Example: when the single entry is a stash or HEAD, all three ref lists are empty, so
		// this gives null.
		return isSingleSelection() ? getSelectedCommit() : null;
	}

	/**
	 * The first selected ref that is neither a branch nor a tag, such as a detached commit's ref.
	 */
	@Nullable
	public CommitLogEntry getOtherCommit() {
		return other.isEmpty() ? null : other.get(0);
	}

	/**
	 * The last selected ref that is neither a branch nor a tag.
	 */
	@Nullable
	public CommitLogEntry getLastCommit() {
		return other.isEmpty() ? null : other.get(other.size() - 1);
	}

	/**
	 * True when a ref that can be checked out is selected.
	 */
	public boolean isRunning() {
		return isCommitSelection();
	}

	/**
	 * True when nothing is selected, so an action works on the current repository.
	 */
	public boolean isLoading() {
		return isEmpty();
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

	/**
	 * The selected remote of the wanted kinds (local path or HTTP), or null when another or more than
	 * one is selected. With no remote selected, fallback: the one the caller found elsewhere.
	 */
	@Nullable
	public RemoteUrlEntry findRemote(@Nullable RemoteUrlEntry fallback, boolean local, boolean http) {
		// As soon as any remote is selected the fallback is ignored, even when none is of a wanted
		// kind, in which case the result is null.
		if (remotes.isEmpty())
			return fallback;
		RemoteUrlEntry found = null;
		for (Object item : remotes) {
			RemoteUrlEntry entry = (RemoteUrlEntry) item;
			// && binds tighter than ||, so an entry matches when it is local and local is wanted,
			// or HTTP and http is wanted. Example: a local and an HTTP remote with both flags true
			// give two matches, so null.
			if (local && entry.isLocal() || http && entry.isHttp()) {
				if (found != null)
					return null;
				found = entry;
			}
		}
		return found;
	}

	/**
	 * True when no remote is selected.
	 */
	public boolean isNone() {
		return remotes.isEmpty();
	}

	/**
	 * True when entries other than remotes are selected, which a remote action does not take.
	 */
	public boolean isBlocked() {
		// Remotes are not part of this test, so remotes alone never block; HEAD is in the entry
		// count, so it does.
		return getEntryCount() > 0 || localGroup || tagGroup || stashGroup || featureGroup || hotfixGroup
				|| releaseGroup || supportGroup;
	}

	/**
	 * True when nothing is selected, so a remote action works on the current repository's remotes.
	 */
	public boolean isEditable() {
		return isEmpty();
	}

	/**
	 * True when exactly one remote and nothing else is selected.
	 */
	public boolean matches() {
		// Example: one remote plus a selected local branch is blocked, so this is false.
		return remotes.size() == 1 && !isBlocked();
	}

	/**
	 * True when the selection decides a pull on its own.
	 */
	public boolean isPending() {
		// NONE is inactive, so it is never pending, whatever else it holds.
		return active && !isEmpty();
	}

	/**
	 * Whether the selection holds something to pull: one remote or a local branch.
	 */
	public boolean getValue() {
		// getRemote needs only one remote node, so other selected entries do not stop it, and
		// hasLocalBranch ignores the count as well.
		return getRemote() != null || hasLocalBranch();
	}

	public boolean isHideTags() {
		return tagGroup;
	}

	private int getEntryCount() {
		// HEAD counts as one entry; remotes and groups add nothing. Example: two branches, one tag
		// and HEAD give 4.
		return branches.size() + tags.size() + stashes.size() + metaRefs.size() + other.size() + (headSelected ? 1 : 0);
	}

	@NotNull
	private List collectBranches(boolean remote) {
		List found = new ArrayList();
		for (CommitLogEntry entry : branches) {
			if (entry.getRef().isRemoteBranch() == remote)
				found.add(entry);
		}
		return found;
	}

	@Nullable
	private CommitLogEntry findBranch(boolean remote) {
		// Returns the first branch whose remote flag matches, or null when none does, whatever the
		// entry count.
		for (CommitLogEntry entry : branches) {
			if (entry.getRef().isRemoteBranch() == remote)
				return entry;
		}
		return null;
	}
}
