/*
 * Running the action writes its text, if it has one, as the status text of the flags it was built
 * with.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action whose run is shown where the program reports what it is doing: running it puts the
 * action's text into the status display of the given flags.
 */
abstract class SimpleAction extends ActionItem {
	@NotNull
	private final Flags flags;

	protected SimpleAction(@NotNull Flags flags) {
		this.flags = flags;
	}

	@Override
	public void execute() {
		final String text = getText();
		// A null text leaves the current status text unchanged.
		if (text != null) {
			flags.setStatusText(text);
		}
	}
}
