/*
 * Table column that shows each credential's key path; getText casts every row to
 * CredentialsHolder, so any other element type throws ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DetailsLabelProvider extends LabelColumn
{
	final CredentialsPage owner;

	DetailsLabelProvider(final CredentialsPage owner, final String title)
	{
		super(title);

		this.owner = owner;
	}

	public String getDetails(@NotNull final CredentialsHolder account)
	{
		return account.getKeyPath();
	}

	@Override
	public String getText(final Object element)
	{
		return getDetails((CredentialsHolder)element);
	}

}
