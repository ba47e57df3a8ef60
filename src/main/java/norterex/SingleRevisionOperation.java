/*
 * Base for operations on exactly one file. The constructor wraps the ref in a singleton collection
 * for RevisionGroupRunner, and the final runGroup passes the group's only path to processRevision.
 */
package norterex;

import java.util.Collections;
import java.util.List;

public abstract class SingleRevisionOperation extends RevisionGroupRunner {
	protected abstract void processRevision(FilePath path, HgSession session, OperationReporter progressReporter, ResultReporter callback, Flags flags, CancelToken cancelToken) throws ProcessException;

	protected SingleRevisionOperation(RepositoryFile ref) {
		super(Collections.singleton(ref));
		if (ref == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	protected final void runGroup(List revisions, HgSession session, OperationReporter progressReporter, ResultReporter callback, Flags flags, CancelToken cancelToken) throws ProcessException {
		// Guards the one-element assumption before get(0); a group of any other size fails this
		// check.
		Preconditions.checkState(revisions.size() == 1);
		this.processRevision((FilePath) revisions.get(0), session, progressReporter, callback, flags, cancelToken);
	}
}
