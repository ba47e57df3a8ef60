/*
 * Shows the error dialog that the repository resolver returns when no Git or Mercurial root was
 * found for its directory or any parent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogRootErrorReporter implements ActionHandler {
	final RepositoryResolver resolver;

	LogRootErrorReporter(RepositoryResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public void run(@NotNull ActionContext context) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Spaces in the searched path become non-breaking spaces, so the dialog does not break the
		// path at them.
		Dialogs.showError("Log", "Could not find the repository root.", "The repository root could neither be found in\n" +
                "\n" +
                resolver.directory.getAbsolutePath().replace(' ', '\u00a0') + "\n" +
                "\n" +
                "nor in its parent directories. Maybe the directory has been removed outside " + AppInfo.getTitle() +
                "?", false, context);
	}
}
