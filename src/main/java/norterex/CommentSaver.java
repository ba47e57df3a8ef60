/*
 * Runs the deletion step that queueCommentDeletion schedules, for one remote at a time. It looks
 * up the timeline entries the UserIndex holds for the given remote, asks the factory for a simple
 * operation for each, and runs each one at once in the same thread. The handler's mode and action
 * context are read at execution time, not when this object was built.
 */
package norterex;

import java.io.IOException;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

class CommentSaver implements PullRequestOperation {

	/**
	 * Maps repositories to the timeline entries to process; filled by queueCommentDeletion before
	 * this object is created.
	 */
	final UserIndex index;

	final PullRequestOperationFactory factory;

	final CommentHandler owner;

	CommentSaver(final CommentHandler owner, final UserIndex index, final PullRequestOperationFactory factory) {
		super();
		this.owner = owner;
		this.index = index;
		this.factory = factory;
	}

	@Override
	public void execute(@NotNull final BranchContext branchContext, @NotNull final RemoteIdentity remoteIdentity, @NotNull final LocalRepository localRepository, @NotNull final OperationReporter progressReporter2, @NotNull final ExecutionContext executionContext, @NotNull final EntryConsumer entryConsumer, @NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext actionContext) throws IOException, ProcessException {
		if (branchContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(0).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (remoteIdentity == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(1).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (localRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(2).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (progressReporter2 == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(3).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (executionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(4).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (entryConsumer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(5).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (flags == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(6).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (cancelToken == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(7).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", String.valueOf(8).replaceFirst("^\\$\\{", "").replaceFirst("\\.\\.\\.\\}$", "")));
		}
		// Only the entries grouped under this remote are processed; entries for other remotes are
		// left to their own execute calls.
		final Iterator<PullRequestTimelineEntry> iterator = this.index.get(remoteIdentity).iterator();
		while (iterator.hasNext()) {
			// Each inner operation gets Flags.DEFAULT and CancelToken.NONE rather than the flags
			// and token passed in. Entries run in order, and an IOException or ProcessException
			// from one stops the rest.
			this.factory.createSimpleOperation(iterator.next(), branchContext, remoteIdentity, this.owner.mode, this.owner.session.getActionContext()).execute(branchContext, remoteIdentity, localRepository, progressReporter2, executionContext, entryConsumer, Flags.DEFAULT, CancelToken.NONE, actionContext);
		}
	}
}
