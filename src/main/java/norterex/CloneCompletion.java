/*
 * Runs the clone command's accessor callback once the clone operation has finished and returned
 * this handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CloneCompletion implements ActionHandler
{
	final CloneSubmoduleCommand command;

	CloneCompletion (final CloneSubmoduleCommand command)
	{
		this.command = command;
	}

	@Override
	public void run (@NotNull final ActionContext actionContext)
	{
		this.command.callback.apply ();
	}
}
