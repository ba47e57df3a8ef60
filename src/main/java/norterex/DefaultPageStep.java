/*
 * Action that switches the clone options page stack back to its default page; selectPageFor
 * returns it when no hosting-provider UI accepts the URL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DefaultPageStep
		implements ActionHandler
{
	final CloneOptionsPage page;

	DefaultPageStep(CloneOptionsPage paramCloneOptionsPage)
	{
		page = paramCloneOptionsPage;
	}

	@Override
	public void run(@NotNull ActionContext paramActionContext)
	{
		if (paramActionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		page.refList.showPage(page.refListControl);
	}
}
