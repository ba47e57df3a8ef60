/*
 * Handler returned by LogAction.execute; running it only calls activate on the log window created
 * earlier.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogViewTask implements ActionHandler {
	final GitLogWindow logView;
	final LogAction action;

	LogViewTask(final LogAction action, final GitLogWindow logView) {
		this.action = action;
		this.logView = logView;
	}

	@Override
	public void run(@NotNull final ActionContext context) {
		logView.activate();
	}
}
