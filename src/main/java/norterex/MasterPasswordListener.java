/*
 * Callback for the startup master-password prompt. Success and cancel differ only in what they
 * log, and both run the same continuation, so opening never depends on a successful unlock.
 */
package norterex;

class MasterPasswordListener extends MasterPasswordCallback
{
	final Runnable afterUnlock;

	final StartupPasswordTask outer;
	MasterPasswordListener (StartupPasswordTask outer, Runnable afterUnlock)
	{
		this.outer = outer;
		this.afterUnlock = afterUnlock;
	}

	@Override
	public void onSuccess ()
	{
		MainFrameController.LOG.debug("Master password entered");
		this.afterUnlock.run();
	}

	@Override
	public void onCancel ()
	{
		MainFrameController.LOG.debug("Master password cancelled - continue anyway");
		this.afterUnlock.run();
	}
}
