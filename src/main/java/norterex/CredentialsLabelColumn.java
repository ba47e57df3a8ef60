/*
 * A table column that labels each credentials entry with text built from its username and
 * password. getText casts the row element and delegates to getLabel, and owner keeps the page the
 * column was built for.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CredentialsLabelColumn extends LabelColumn
{
	/**
	 * Set once in the constructor; nothing in this class reads it.
	 */
	final CredentialsPage owner;

	CredentialsLabelColumn (final CredentialsPage owner, final String title)
	{
		super(title);

		this.owner = owner;
	}

	/**
	 * Shows the username and the stored password joined by ": ".
	 */
	public String getLabel(@NotNull final CredentialsHolder account)
	{
		// An account with username ann and password p gives "ann: p".
		return account.getUsername() + ": " + account.getPassword();
	}

	@Override
	public String getText(final Object element)
	{
		// The cast throws ClassCastException if the table ever holds an entry that is not a
		// CredentialsHolder.
		return getLabel((CredentialsHolder)element);
	}
}
