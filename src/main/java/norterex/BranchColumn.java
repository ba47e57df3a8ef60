/*
 * Table column titled "Branch" whose text for a commit row is the display name of the row's
 * branch, or null when the row has no branch.
 */
package norterex;

final class BranchColumn extends LabelColumn<CommitRow> {
	public BranchColumn() {
		super(ColumnNames.branchName());
	}

	@Override
	public String getText(CommitRow commit) {
		if (commit == null) {
			throw new IllegalArgumentException(
					String.format(
							"Argument %s for @NotNull parameter must not be null",
							"0"));
		}
		HgRefName info = commit.getBranch();
		return info != null ? info.getDisplayName() : null;
	}
}
