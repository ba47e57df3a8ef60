/*
 * Shows an error dialog for a blame request whose repository root could not be found, naming the
 * directory held by the loader factory and asking whether it was removed outside the application.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BlameRootErrorReporter implements ActionHandler {
	final LogLoaderFactory resolver;

	BlameRootErrorReporter(LogLoaderFactory resolver) {
		this.resolver = resolver;
	}

	@Override
	public void run(@NotNull ActionContext context) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Spaces in the path become non-breaking spaces, so the dialog cannot wrap the path at
		// them.
		Dialogs.showError("Blame", "Could not find the repository root.", "The repository root could neither be found in\n" +
                "\n" +
                resolver.repositoryDirectory.getAbsolutePath().replace(' ', '\u00a0') + "\n" +
                "\n" +
                "nor in its parent directories. Maybe the directory has been removed outside " + AppInfo.getTitle() +
                "?", false, context);
	}
}
