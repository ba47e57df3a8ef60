/*
 * Result listener for one repository root that forwards every report to the execution context's
 * onChange. Path reports are turned into file entries under the bound root, and collection reports
 * also report each path's parent.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class KeyedCallback implements ResultReporter {
	final ExecutionContext callback;
	final RepositoryFileMapper key;
	final GroupedOperation owner;

	KeyedCallback(GroupedOperation owner,
			ExecutionContext callback, RepositoryFileMapper key) {
		this.owner = owner;
		this.callback = callback;
		this.key = key;
	}

	public void report(@NotNull RepositoryFile fileEntry, @NotNull Detail detail, boolean clear) {
		this.callback.onChange(fileEntry, detail, clear);
	}

	public void report(FilePath path, Detail detail, boolean clear) {
		// Wraps the bare path in a FileEntryImpl under the bound key, so the context receives a
		// full repository file.
		this.callback.onChange(new FileEntryImpl(this.key, path), detail,
				clear);
	}

	public void report(Collection paths, Detail detail,
			boolean recursive) {
		// Each path is reported with the given detail and its parent with Detail.PARENT. A path
		// whose getParent() is null reports no parent. The boolean is passed unchanged as the
		// third argument of both calls.
		for (FilePath path : (Collection<FilePath>) paths) {
			report(path, detail, recursive);
			FilePath parent = path.getParent();
			if (parent != null)
				report(parent, Detail.PARENT, recursive);
		}
	}
}
