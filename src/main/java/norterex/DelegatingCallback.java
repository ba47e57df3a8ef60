/*
 * ResultReporter that forwards changes to an ExecutionContext, wrapping bare paths as entries
 * under its mapper. The collection form reports each path with the given detail and also its
 * parent, if there is one, with Detail.PARENT.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

class DelegatingCallback implements ResultReporter {
	final ExecutionContext executionContext;
	final RepositoryFileMapper mapper;
	final RevisionGroupRunner runner;

	DelegatingCallback(RevisionGroupRunner runner, ExecutionContext executionContext, RepositoryFileMapper mapper) {
		this.runner = runner;
		this.executionContext = executionContext;
		this.mapper = mapper;
	}

	@Override
	public void report(RepositoryFile ref, Detail mode, boolean executionMode) {
		if (ref == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (mode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			this.executionContext.onChange(ref, mode, executionMode);
		}
	}

	@Override
	public void report(FilePath path, Detail mode, boolean executionMode) {
		// There are no null checks here. The path is wrapped with the mapper this callback was
		// created for.
		this.executionContext.onChange(new FileEntryImpl(this.mapper, path), mode, executionMode);
	}

	@Override
	public void report(Collection revisions, Detail mode, boolean executionMode) {
		Iterator iterator = revisions.iterator();

		while (iterator.hasNext()) {
			// Every element must be a FilePath, or the cast throws ClassCastException.
			FilePath path = (FilePath) iterator.next();
			this.report(path, mode, executionMode);
			FilePath parent = path.getParent();
			if (parent != null) {
				// For example, a/b.txt is reported with the given mode and a with PARENT. A parent
				// shared by several paths is reported once per child.
				this.report(parent, Detail.PARENT, executionMode);
			}
		}

	}
}
