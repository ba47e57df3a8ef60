/*
 * Path filter that accepts a directory only when it has neither a .git/config file nor a .hg
 * directory.
 */
package norterex;

import java.io.File;

class NonRepositoryFilter extends PathFilter {
	final NonRepositoryFilterFactory factory;

	NonRepositoryFilter(NonRepositoryFilterFactory factory, FilePathMapper fileMapper, boolean cache) {
		super(fileMapper, cache);
		this.factory = factory;
	}

	protected boolean accepts(File probe) {
		return !new File(probe, ".git/config").isFile() && !new File(probe, ".hg").isDirectory();
	}
}
