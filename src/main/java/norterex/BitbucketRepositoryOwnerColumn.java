/*
 * Label column that shows the owner of the repository behind a BranchTarget row. getText only
 * casts the generic row and delegates to getOwner, which reads the target's repository id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing a repository's owner for a wrapped row.
 */
class BitbucketRepositoryOwnerColumn extends LabelColumn {
	final BitbucketProvider provider;

	BitbucketRepositoryOwnerColumn(final BitbucketProvider p, String n) {
		super(n);

		provider = p;
	}

	public String getOwner(@NotNull BranchTarget row) {
		return row.getTarget().getRepositoryId().getOwner();
	}

	@Override
	public String getText(Object row) {
		// Rows must be BranchTarget or the cast throws.
		return getOwner((BranchTarget) row);
	}
}
