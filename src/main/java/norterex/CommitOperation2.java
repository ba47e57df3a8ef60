/*
 * Commits each group of revisions with the stored message. It runs an addremove with move
 * detection only when asked, then a plain addremove, then the commit, amending if requested.
 * Afterwards it clears the message store and reports the revisions for refresh.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class CommitOperation2 extends RevisionGroupRunner {
	private final PendingMessageStore store;
	private final boolean detectMoves;
	private final boolean amend;

	public CommitOperation2(Collection structures, PendingMessageStore store, boolean detectMoves, boolean amend) {
		super(structures);
		if (structures == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (store == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			this.store = store;
			this.detectMoves = detectMoves;
			this.amend = amend;
		}
	}

	@Override
	protected void runGroup(List revisions, HgSession session, OperationReporter progressReporter, ResultReporter callback, Flags flags, CancelToken cancelToken) throws ProcessException {
		log.info("Commit " + revisions + " (detectMoves=" + detectMoves + ";amend=" + amend + ")");
		if (detectMoves) {
			// This pass runs only when detectMoves is set. It is the only step that uses the
			// caller's flags; the others use Flags.DEFAULT.
			session.createAddRemove().run(revisions, new Integer(80), progressReporter.getStatus(), flags);
		}

		session.createAddRemove().run(revisions, null, progressReporter.getStatus(), Flags.DEFAULT);
		session.createCommit().commit(revisions, store.getText(), amend, progressReporter.getStatus(), Flags.DEFAULT);
		// The message is cleared only after the commit returns, so a failed commit keeps the
		// stored text.
		store.clear();
		// Reporting through the callback also marks each path's parent.
		callback.report(revisions, Detail.REFRESH, false);
	}
}
