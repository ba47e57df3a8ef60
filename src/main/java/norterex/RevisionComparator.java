/*
 * Orders RepositoryFileMapper values by the natural order of their getFile() results. compare
 * throws ClassCastException for other types.
 */
package norterex;

import java.util.Comparator;

class RevisionComparator implements Comparator {
	final RevisionGroupRunner runner;

	RevisionComparator(RevisionGroupRunner runner) {
		this.runner = runner;
	}

	public int compareRevisions(RepositoryFileMapper s1, RepositoryFileMapper s2) {
		return s1.getFile().compareTo(s2.getFile());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareRevisions((RepositoryFileMapper) o1, (RepositoryFileMapper) o2);
	}
}
