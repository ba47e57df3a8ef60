/*
 * Action that selectPageFor returns for a hosting-provider UI that accepted the URL; running it
 * looks up that UI's page in the options page's pageControls map and shows it in the page stack.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ProviderPageStep
		implements ActionHandler
{
	final HostingProviderUi tab;
	final CloneOptionsPage page;

	ProviderPageStep(CloneOptionsPage optionsPage, HostingProviderUi providerUi)
	{
		page = optionsPage;
		tab = providerUi;
	}

	@Override
	public void run(@NotNull ActionContext context)
	{
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		Control control = (Control)page.pageControls.get(tab);
		page.refList.showPage(control);
	}
}
