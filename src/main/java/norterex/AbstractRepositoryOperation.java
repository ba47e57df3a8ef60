/*
 * Runs one repository operation per stored context, opening a session for each. The constructor
 * copies the given contexts into a private HashSet, and getKinds converts that set through
 * RepositoryUtil.toFiles. runAll checks its arguments, walks the contexts, creates a session per
 * mapper, and hands the subclass's run a FileEntryImpl at FilePath.ROOT. The session is closed
 * whether run returns or throws. execute casts its untyped repository argument to HgSessionFactory
 * and delegates to runAll.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractRepositoryOperation implements CommandContext {
	/**
	 * This is a HashSet copy of the constructor argument, so contexts that are equal collapse into
	 * one entry and each is run once.
	 */
	private final Set contexts;

	/**
	 * Called once for each context with a session that runAll opened. runAll closes that session
	 * after this method returns or throws.
	 */
	protected abstract void run(RepositoryFile entry, HgSession session, OperationReporter progressReporter, ExecutionContext progressListener, Flags executionMode, CancelToken cancelToken) throws ProcessException;

	protected AbstractRepositoryOperation(Set contexts) {
		if (contexts == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.contexts = new HashSet(contexts);
		}
	}

	/**
	 * Java requires this(...) to come first, so singleton(null) is built and copied before the
	 * null check below runs.
	 */
	protected AbstractRepositoryOperation(RepositoryFileMapper context) {
		this(Collections.singleton(context));
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public final Set getKinds() {
		// A null result from toFiles is turned into an IllegalStateException rather than being
		// returned.
		Set files = RepositoryUtil.toFiles(this.contexts);
		if (files == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return files;
		}
	}

	public final ActionHandler runAll(HgSessionFactory repository, OperationReporter progressReporter, ExecutionContext progressListener, Flags executionMode, CancelToken cancelToken) throws ProcessException {
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (progressReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (progressListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (executionMode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (cancelToken == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else {
			// The contexts are iterated through a ListIterable built from the set and the
			// execution flags, and each element is cast to RepositoryFileMapper.
			for (RepositoryFileMapper mapper : (Iterable<RepositoryFileMapper>) new ListIterable(this.contexts, executionMode)) {
				HgSession session = repository.createSession(mapper);

				try {
					this.run(new FileEntryImpl(mapper, FilePath.ROOT), session, progressReporter, progressListener, executionMode, cancelToken);
				} finally {
					session.close();
				}
			}

			// Every successful run ends here, so callers always get null instead of a follow-up
			// handler.
			return null;
		}
	}

	@Override
	public ActionHandler execute(Object repository, OperationReporter progressReporter, ExecutionContext progressListener, Flags executionMode, CancelToken cancelToken) throws ProcessException {
		// If repository is not an HgSessionFactory, this cast throws ClassCastException.
		return this.runAll((HgSessionFactory) repository, progressReporter, progressListener, executionMode, cancelToken);
	}
}
