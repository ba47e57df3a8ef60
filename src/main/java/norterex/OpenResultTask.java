/*
 * Finishes showLogOrBlame on the SWT thread. It opens the produced log or blame window and selects
 * the zero-based line when one was given and the window can navigate. Then it runs the one-time
 * DVCS hint and the password warning in the window's context.
 */
package norterex;

class OpenResultTask implements Runnable
{
	final TaskOwner result;

	final Integer lineNumber;

	final ActionContext scope;

	final MainFrameController controller;
	OpenResultTask (MainFrameController controller, TaskOwner result, Integer lineNumber, ActionContext scope)
	{
		this.controller = controller;
		this.result = result;
		this.lineNumber = lineNumber;
		this.scope = scope;
	}

	@Override
	public void run ()
	{
		this.result.open();
		if (this.result instanceof LineNavigable && this.lineNumber != null)
		{
			((LineNavigable) this.result).selectLine(this.lineNumber.intValue());
		}

		this.controller.checkDvcsConfigured(this.scope);
		this.controller.warnPlainTextPasswords(this.scope);
	}
}
