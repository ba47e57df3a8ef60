/*
 * Read-only view over a collection of file change entries, with status and binary summaries
 * computed once in the constructor. The constructor walks every entry, records its file type in a
 * StatusSet and folds each entry's binary flag into an all/any pair, so later queries need no
 * further pass over the entries. Single-entry accessors return null unless there is exactly one
 * entry. getItems runs through filterEntries with an accept-all matcher and yields the entries'
 * file handles.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ChangeSet implements RefSource2 {
	private final Collection entries;
	private final StatusSet statusSet;
	private final boolean allDuplicate;
	private final boolean anyDuplicate;

	public ChangeSet(Collection entries) {
		this.entries = entries;
		this.statusSet = new StatusSet();

		// Starts true only for a nonempty collection, so an empty set reports isAllDuplicate
		// false; entries {binary, text} end with all false and any true.
		boolean newAllDuplicate = entries.size() > 0;
		boolean newAnyDuplicate = false;
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			FileChange entry = (FileChange) iter.next();
			statusSet.add(entry.getFileType());

			boolean entryIsDuplicate = entry.isBinary();
			newAllDuplicate &= entryIsDuplicate;
			newAnyDuplicate |= entryIsDuplicate;
		}

		this.allDuplicate = newAllDuplicate;
		this.anyDuplicate = newAnyDuplicate;
	}

	public FileChange singleEntry() {
		if (entries.size() != 1) {
			return null;
		}
		return (FileChange) entries.iterator().next();
	}

	@Override
	public Collection getRefs() {
		// Read-only wrapper over the same collection; the null check cannot fire because the
		// wrapper call never returns null.
		Collection result = Collections.unmodifiableCollection(entries);
		if (result == null) {
			throw new IllegalStateException(
					String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public boolean isSingle() {
		return entries.size() == 1;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public boolean isDirty() {
		// Dirty simply means at least one entry, the opposite of isEmpty.
		return entries.size() > 0;
	}

	public boolean isAllDuplicate() {
		return allDuplicate;
	}

	@Override
	public Collection getItems() {
		Collection result = refsMatching(new AcceptAllFilter(
				this));
		return new ArrayList(result);
	}

	public boolean isAnyDuplicate() {
		return anyDuplicate;
	}

	public RepositoryFile singleRef() {
		if (entries.size() != 1) {
			return null;
		}
		return ((FileChange) entries.iterator().next()).getHandle();
	}

	public FileStatusType singleStatus() {
		if (entries.size() != 1) {
			return null;
		}
		return ((FileChange) entries.iterator().next()).getFileType();
	}

	public int size() {
		return entries.size();
	}

	/**
	 * An empty set answers false before the status set is consulted, even for an empty probe set.
	 */
	public boolean hasStatusIn(Set stati) {
		if (entries.isEmpty()) {
			return false;
		}

		return statusSet.containsAny(stati);
	}

	public List filterEntries(ItemMatcher filter) {
		List result = new ArrayList();
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			FileChange entry = (FileChange) iter.next();
			// A null filter accepts every entry; otherwise the matcher sees the entry's file
			// state, not the entry itself.
			if (filter != null
					&& !filter.matches(entry.getFileState())) {
				continue;
			}
			result.add(entry);
		}
		return result;
	}

	/**
	 * Maps matching entries to their repository file handles, keeping the iteration order of the
	 * entries.
	 */
	private Collection refsMatching(ItemMatcher filter) {
		List entries = filterEntries(filter);
		Collection result = new ArrayList(entries.size());
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			FileChange entry = (FileChange) iter.next();
			result.add(entry.getHandle());
		}
		return result;
	}

	/**
	 * Same result as singleEntry: the lone entry, or null when the size is not one.
	 */
	@Override
	public TimestampedItem getRef() {
		return singleEntry();
	}
}
