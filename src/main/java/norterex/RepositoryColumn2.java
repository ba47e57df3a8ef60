/*
 * Table column that shows a BranchTarget as owner, slash, name and orders rows by index, then
 * owner, then name.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class RepositoryColumn2 extends ColumnBase {
	final BitbucketProvider provider;

	RepositoryColumn2(final BitbucketProvider p, String l) {
		super(l);

		provider = p;
	}

	protected void renderRow(@NotNull BranchTarget r, @NotNull MarkdownWriter w) {
		final RepositoryId rid = r.getTarget().getRepositoryId();
		w.write(String.format("%s/", rid.getOwner()), 16);
		w.write(rid.getName());
	}

	public int compareRows(
			@NotNull BranchTarget first,
			@NotNull BranchTarget second,
			boolean desc
	) {
		// The index ranks first. Rows with indexes 0 and 1 order by that alone, while two rows
		// both at 0, as BitbucketRepositoryFinder builds them, fall through to owner and then
		// name.
		final int result = ObjectUtil.compare(
				first.getIndex(),
				second.getIndex()
		);
		if (result != 0)
			return ObjectUtil.applyOrder(result, desc);

		final RepositoryId firstRepository = first.getTarget().getRepositoryId();
		final RepositoryId secondRepository = second.getTarget().getRepositoryId();

		final int ownerResult = ObjectUtil.compare(
				(Comparable) firstRepository.getOwner(),
				(Comparable) secondRepository.getOwner()
		);
		if (ownerResult != 0)
			return ObjectUtil.applyOrder(ownerResult, desc);

		final int repositoryResult = ObjectUtil.compare(
				(Comparable) firstRepository.getName(),
				(Comparable) secondRepository.getName()
		);
		return ObjectUtil.applyOrder(repositoryResult, desc);
	}

	/**
	 * The Object overloads cast and forward to the typed ones, so any row that is not a
	 * BranchTarget throws ClassCastException.
	 */
	@Override
	protected void renderRow(Object row, MarkdownWriter w) {
		renderRow((BranchTarget) row, w);
	}

	@Override
	public int compareRows(Object first, Object second, boolean desc) {
		return compareRows((BranchTarget) first, (BranchTarget) second, desc);
	}
}
