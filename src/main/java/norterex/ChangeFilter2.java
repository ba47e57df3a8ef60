package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows missing files per the first flag and untracked files per the second; other states always
 * pass.
 */
class ChangeFilter2 implements ItemFilter2 {
	final boolean includeFirstState;
	final boolean includeSecondState;
	final CommitDialog dialog;

	ChangeFilter2(CommitDialog dialog, boolean includeFirstState, boolean includeSecondState) {
		this.dialog = dialog;
		this.includeFirstState = includeFirstState;
		this.includeSecondState = includeSecondState;
	}

	@Override
	public boolean accepts(@NotNull FileEntry4 entry) {
		// The cast assumes every entry is a ChangeEntry2 and throws otherwise.
		FileStatusType status = ((ChangeEntry2) entry).getStatus();
		if (status == FileStatusType.MISSING) {
			return includeFirstState;
		}
		if (status == FileStatusType.UNTRACKED) {
			return includeSecondState;
		}
		return true;
	}
}
