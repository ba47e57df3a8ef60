/*
 * Base for commands that run once per repository root in a key set. execute opens each root in
 * turn, calls process with an entry for the root path, and collects non-null handlers. With
 * tolerateFailures, a ProcessException is reported and logged, and the loop moves on to the next
 * root. Otherwise the first failure is rethrown. The result is a FailureReportingResult that
 * carries the handlers and the failure flag.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class MultiKeyOperation implements NorteRexCommands<RepositoryOpener> {
	@NotNull
	private final Set keys;
	private final boolean tolerateFailures;

	protected abstract ActionHandler process(
			@NotNull RepositoryFile file,
			@NotNull LocalRepository repository,
			@NotNull OperationReporter reporter,
			@NotNull ExecutionContext context,
			@NotNull Flags flags, @NotNull CancelToken cancel)
			throws ProcessException;

	protected MultiKeyOperation(@NotNull Set keys,
			boolean tolerateFailures) {
		this.tolerateFailures = tolerateFailures;
		// Defensive copy; duplicate keys collapse, and iteration order follows the HashSet.
		this.keys = new HashSet(keys);
	}

	@NotNull
	public final Set getKinds() {
		return RepositoryUtil.toFiles(this.keys);
	}

	@Override
	public final ActionHandler execute(@NotNull RepositoryOpener opener,
			@NotNull OperationReporter reporter,
			@NotNull ExecutionContext context, @NotNull Flags flags,
			@NotNull CancelToken cancel) throws ProcessException {
		List results = new ArrayList();
		// Array rather than a plain boolean so the FailureReportingResult sees the value set in
		// the loop.
		boolean[] failed = { false };
		// The iterator is passed to process as its Flags.
		ProgressIterator iterator = new ProgressIterator(this.keys, flags);

		while (iterator.hasNext()) {
			RepositoryFileMapper root = (RepositoryFileMapper) iterator
					.next();
			LocalRepository repository = opener.open(root);
			try {
				// Each repository is processed once, starting at its root path rather than at
				// individual files.
				ActionHandler handler = process(new FileEntryImpl(root,
						FilePath.ROOT), repository, reporter, context,
						iterator, cancel);
				if (handler != null)
					results.add(handler);
			} catch (ProcessException error) {
				if (!this.tolerateFailures) {
					throw error;
				}
				// report and log the failure, then continue with the next repository
				String message = error.getMessage();
				// When the exception has no message, the reporter receives the text <unknown>
				// instead of null.
				reporter.error(message != null ? message
						: "<unknown>");
				commandKey.error(Strings.nullToEmpty(message), error);
				failed[0] = true;
			} finally {
				// Runs on success, on a tolerated failure and on a rethrow, so every opened
				// repository is closed.
				repository.close();
			}
		}

		return new FailureReportingResult(this, failed, results);
	}
}
