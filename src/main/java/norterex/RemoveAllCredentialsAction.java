/*
 * Remove All button action: opens a confirmation dialog parented on the credentials page's context
 * and gives it ConfirmRemoveAllAction, which does the clearing.
 */
package norterex;

class RemoveAllCredentialsAction extends ActionItem
{
	final CredentialsPage owner;

	RemoveAllCredentialsAction(final CredentialsPage owner)
	{
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		final ConfirmDialog dialog =
			new ConfirmDialog(
				"Remove All",
				"Are you sure to remove all known credentials?",
				"You will have to re-enter all authentication details.",
				"Remove All",
				false,
				null,
				owner.parentShell);
		dialog.open(new ConfirmRemoveAllAction(this));
	}
}
