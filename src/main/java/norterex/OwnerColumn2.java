package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing a repository's owner for a wrapped row.
 */
class OwnerColumn2 extends LabelColumn {
	final BitbucketProvider provider;

	OwnerColumn2(final BitbucketProvider p, String n) {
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
