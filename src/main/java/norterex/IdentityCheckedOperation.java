/*
 * Base for operations that need the committer's Git identity. execute opens the repository and
 * reads the configured person identity. It refuses with a ProcessException when the name or email
 * is missing. Otherwise it calls the subclass hook processWithIdentity and closes the repository
 * afterwards in a finally block.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class IdentityCheckedOperation implements CommandExecutor {
	@NotNull
	private final BranchContext repository;
	@NotNull
	private final ActionContext parentWindow;

	protected IdentityCheckedOperation(@NotNull final BranchContext repository, @NotNull final ActionContext parentWindow) {
		this.repository = repository;
		this.parentWindow = parentWindow;
	}

	@NotNull
	@Override
	public final Set getKinds() {
		// Reports exactly one kind, derived from the repository's file.
		return Collections.singleton(this.repository.getFile());
	}

	public final ActionHandler execute(@NotNull final RepositoryOpener opener, @NotNull final OperationReporter progress, @NotNull final ExecutionContext context, @NotNull final Flags flags, @NotNull final CancelToken cancelToken) throws ProcessException {
		// One repository instance serves the check and the hook; it is closed whether the hook
		// returns or throws.
		final LocalRepository localRepository = opener.open(this.repository);
		try {
			final PersonInfo id = localRepository.getValidRepository().getPersonIdent();
			// Name and email are both required. If either is null the hook is not called and the
			// error carries a hint pointing to the Preferences.
			if (id == null || id.getName() == null || id.getEmail() == null) {
				throw new ProcessException("Git properties [user].[name] and [user].[email] have to be configured in order to review commits.", "You can configure your identity in the Preferences.");
			}

			this.processWithIdentity(localRepository, id, progress, context, flags, cancelToken, this.parentWindow);

			// Success produces no follow-up handler.
			return null;
		} finally {
			localRepository.close();
		}
	}

	@Override
	public ActionHandler execute(final Object opener, final OperationReporter progress, final ExecutionContext context, final Flags flags, final CancelToken cancelToken) throws ProcessException {
		// Untyped entry point; the opener must be a RepositoryOpener or the cast throws
		// ClassCastException.
		return this.execute((RepositoryOpener) opener, progress, context, flags, cancelToken);
	}

	/**
	 * Hook that receives the open repository and an identity whose name and email are both
	 * non-null.
	 */
	protected abstract void processWithIdentity(@NotNull final LocalRepository localRepository, @NotNull final PersonInfo id, @NotNull final OperationReporter progress, @NotNull final ExecutionContext context, @NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext parentWindow) throws ProcessException;
}
