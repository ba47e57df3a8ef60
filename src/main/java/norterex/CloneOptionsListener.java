/*
 * Command listener on the fetch-all box of a CloneOptionsPage; each command makes that page
 * recompute whether the fetch-only field is editable.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CloneOptionsListener
		implements CommandListener
{
	final CloneOptionsPage page;

	CloneOptionsListener(CloneOptionsPage optionsPage)
	{
		page = optionsPage;
	}

	@Override
	public void onCommand(@NotNull CommandEvent event)
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		page.updateFetchOnlyEnabled();
	}
}
