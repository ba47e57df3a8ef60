/*
 * Combines the filters of two merged refresh tasks, so a work tree passes if either filter accepts
 * it. The other task must be a RefreshTask5, because its filter is read through a cast.
 */
package norterex;

import java.io.File;

class UnionFilter implements RefreshFilter {

	final RefreshTask10 other;
	final RefreshTask5 owner;

	UnionFilter(RefreshTask5 owner, RefreshTask10 other) {
		this.owner = owner;
		this.other = other;
	}

	@Override
	public boolean accept(File workTree) {
		// Both filters are always evaluated, so side effects such as queueing a postponed refresh
		// happen for each of them.
		boolean isPendingInSubmoduleThis = this.owner.filter.accept(workTree);
		boolean isPendingInSubmoduleOther = ((RefreshTask5)other).filter.accept(workTree);
		return isPendingInSubmoduleThis || isPendingInSubmoduleOther;
	}

}
