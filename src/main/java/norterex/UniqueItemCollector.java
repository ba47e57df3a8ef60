/*
 * Visitor that appends an entry to a shared list the first time its details value is seen, using a
 * shared set to skip repeats; it always returns false.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class UniqueItemCollector implements EntryVisitor {
	final Set seenKeys;
	final List collected;
	final CommitLogCache owner;

	UniqueItemCollector(CommitLogCache owner, Set seenKeys, List collected) {
		this.owner = owner;
		this.seenKeys = seenKeys;
		this.collected = collected;
	}

	@Override
	public boolean visit(@NotNull GitLogEntry entry, @NotNull LocalRepository2 repo) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Set.add returns false for details already present, so of two entries with equal details
		// only the first reaches the list.
		if (this.seenKeys.add(entry.getDetails())) {
			this.collected.add(entry);
		}
		return false;
	}
}
