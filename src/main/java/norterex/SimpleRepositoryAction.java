/*
 * Action that runs a CommandHandler on one selected file. It is enabled only when the presenter's
 * file list is single and has a status in ENABLED_TYPES. Selecting it passes the single file
 * reference, null, the request cache and the parent window to the handler.
 */
package norterex;

import java.util.Set;

public final class SimpleRepositoryAction extends ExtensionAwareAction {
	private static final Set ENABLED_TYPES;
	private final CommandHandler handler;

	public SimpleRepositoryAction(ChangesPresenter presenter, CommandHandler handler, ExtensionsRequest request) {
		super(presenter, request);
		if (presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (handler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (request == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			this.handler = handler;
			presenter.addListener(this);
		}
	}

	protected boolean isEnabled(ChangesPresenter presenter) {
		if (presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			ChangeSet fileList = presenter.getFileList();
			// Both conditions must hold, so a multi-file selection disables the action even when
			// the statuses match.
			return fileList.isSingle() && fileList.hasStatusIn(ENABLED_TYPES);
		}
	}

	protected void runCommand(ChangesPresenter presenter) {
		if (presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// A null singleRef is rejected by checkNotNull rather than being passed on to the
			// handler.
			RepositoryFile ref = (RepositoryFile) Preconditions.checkNotNull(presenter.getFileList().singleRef());
			this.handler.execute(ref, null, this.request.getCache(), this.request.getParentWindow());
		}
	}

	@Override
	protected boolean include(Ancestor ancestor) {
		return this.isEnabled((ChangesPresenter) ancestor);
	}

	@Override
	protected void onItemSelected(Object target) {
		this.runCommand((ChangesPresenter) target);
	}

	static {
		// Refers to the Set object that RevisionActionController.enabledTypes held at class load,
		// so a later reassignment of that field is not seen here.
		ENABLED_TYPES = RevisionActionController.enabledTypes;
	}
}
