/*
 * Label column that shows the name of the repository behind a BranchTarget row. getText only casts
 * the generic row and delegates to getName, which reads the target's repository id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing a repository's name for a wrapped row.
 */
class BitbucketRepositoryNameColumn extends LabelColumn {
	final BitbucketProvider provider;

	BitbucketRepositoryNameColumn(final BitbucketProvider p, String n) {
		super(n);

		provider = p;
	}

	public String getName(@NotNull BranchTarget row) {
		return row.getTarget().getRepositoryId().getName();
	}

	@Override
	public String getText(Object row) {
		// Rows must be BranchTarget or the cast throws.
		return getName((BranchTarget) row);
	}
}
