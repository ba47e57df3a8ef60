/*
 * Filters repository file entries by status: MISSING and UNTRACKED entries pass only when the
 * matching flag is set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows missing files per the first flag and untracked files per the second; other states always
 * pass.
 */
class MissingUntrackedFilter implements RepositoryFileEntryFilter {
	/**
	 * The flags are fixed for the filter's lifetime.
	 */
	final boolean includeMissing;
	final boolean includeUntracked;
	final CommitDialog dialog;

	MissingUntrackedFilter(CommitDialog dialog, boolean includeMissing, boolean includeUntracked) {
		this.dialog = dialog;
		this.includeMissing = includeMissing;
		this.includeUntracked = includeUntracked;
	}

	@Override
	public boolean accepts(@NotNull RepositoryFileEntry entry) {
		// The cast assumes every entry is a StatusFileEntry and throws otherwise.
		FileStatusType status = ((StatusFileEntry) entry).getStatus();
		if (status == FileStatusType.MISSING) {
			return includeMissing;
		}
		if (status == FileStatusType.UNTRACKED) {
			return includeUntracked;
		}
		// Every other status, null included, passes.
		return true;
	}
}
