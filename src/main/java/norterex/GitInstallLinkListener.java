/*
 * Opens the href of the clicked link anchor in the browser; SWT passes that href in the event's
 * text field, so the same listener also serves the Mercurial hint link.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GitInstallLinkListener extends SelectionAdapter
{
	final VcsExecutablesPage owner;

	GitInstallLinkListener(final VcsExecutablesPage owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e)
	{
		BrowserLauncher.open(e.text);
	}
}
