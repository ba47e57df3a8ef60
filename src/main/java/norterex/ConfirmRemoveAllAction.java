/*
 * Confirmed step of Remove All: empties the page's credential store, then refreshes its table so
 * the emptied list shows.
 */
package norterex;

class ConfirmRemoveAllAction extends AbstractAction
{
	final RemoveAllCredentialsAction owner;

	ConfirmRemoveAllAction(final RemoveAllCredentialsAction owner)
	{
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		owner.owner.credentialSource.clear();
		owner.owner.refreshTable();
	}
}
