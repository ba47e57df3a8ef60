/*
 * Background task that clones a remote repository into a local directory and records the outcome
 * on a tracker. execute reports progress, gets a tracker for output filtered by the "Clone"
 * prefix, and runs the clone with a command runner built from the session settings. The target is
 * then handed to the repository whether or not the clone succeeded. Last, the tracker gets the
 * success flag and any error message.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloneTask extends RepositoryTask {
	private final RemoteUrl source;
	private final File target;
	private final Repository2 repository;
	private final SessionSpec context;

	public CloneTask(RemoteUrl source, File target, Repository2 repository, SessionSpec context) {
		super(repository.taskProblemSink);
		this.source = source;
		this.target = target;
		this.repository = repository;
		this.context = context;
	}

	@Nullable
	@Override
	protected ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessException {
		final String url = source.toEncodedString(true);
		flags.report("Cloning " + url + " to " + PathUtil.shorten(target) + "; this might take a while.");

		final RefTracker tracker = repository.getOutputFor(new PrefixFilter("Clone"));
		// Without a tracker nothing is cloned and no follow-up handler is returned.
		if (tracker == null) {
			return null;
		}

		boolean success = false;
		String error = null;
		try {
			try {
				final CloneOperation clone = new CloneOperation(context.createCommandRunner());
				clone.cloneRepository(url, target, tracker.getStore().getStatus(), cancelToken);
				success = true;
			} finally {
				// This inner finally runs even when the clone throws, so the repository is told
				// about the target after a failed clone too.
				repository.apply(target);
			}
		} catch (ProcessException e) {
			success = false;
			error = e.getMessage();
			// The message is kept before rethrowing so the outer finally can record the failure on
			// the tracker.
			throw e;
		} finally {
			tracker.setTracked(error, success);
		}
		return null;
	}
}
