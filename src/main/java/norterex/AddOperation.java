/*
 * Adds each group of revision paths with the session's add command, logging the group first. It
 * always passes Flags.DEFAULT instead of the given flags.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class AddOperation extends RevisionGroupRunner {
	public AddOperation(Collection structures) {
		super(structures);
	}

	@Override
	protected void runGroup(List revisions, HgSession session, OperationReporter progressReporter, ResultReporter callback, Flags flags, CancelToken cancelToken) throws ProcessException {
		log.info("Add " + revisions);
		session.createAdd().run(revisions, progressReporter.getStatus(), Flags.DEFAULT);
	}
}
