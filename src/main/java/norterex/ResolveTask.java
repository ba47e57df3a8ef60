/*
 * Marks files resolved group by group. For each group list it runs the session's resolve command
 * with the status listener and flags.
 */
package norterex;

import java.util.Collection;
import java.util.List;

public final class ResolveTask extends RevisionGroupRunner {

	public ResolveTask(Collection collection) {
		super(collection);
	}

	@Override
	protected void runGroup(List revision, HgSession session, OperationReporter reporter, ResultReporter callback, Flags commandType, CancelToken canceler) throws ProcessException {
		log.debug("Resolve " + revision);
		ResolveCommand resolveCommand = session.createResolve();
        resolveCommand.markResolved(revision, reporter.getStatus(), commandType);
		// The group is reported with Detail.DEFAULT and false after markResolved returns; an
		// exception from that call skips the report.
		callback.report(revision, Detail.DEFAULT, false);
    }
}
