/*
 * A listener that is always enabled and takes its help text from the owning page's session
 * options.
 */
package norterex;

class CredentialsPanelListener
	implements DialogListener
{

	final CredentialsPanel2 page;

	CredentialsPanelListener(CredentialsPanel2 page)
	{
		this.page = page;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public String getHelpText()
	{
		return page.options.getHelpText();
	}

}
