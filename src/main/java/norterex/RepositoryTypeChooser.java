/*
 * Dialog callback for choosing among ambiguous repository types; a negative index ends without
 * cloning, and any other index picks from the same type list and starts the clone.
 */
package norterex;

import java.util.List;

class RepositoryTypeChooser
		implements DialogOption
{
	final CloneRepositoryPage page;
	final List types;
	final RemoteUrl url;

	RepositoryTypeChooser(CloneRepositoryPage clonePage, List typeList, RemoteUrl remoteUrl)
	{
		page = clonePage;
		types = typeList;
		url = remoteUrl;
	}

	@Override
	public void onResult(int selectedIndex)
	{
		if (selectedIndex < 0) {
			return;
		}
		page.startClone((ApplicationContext)types.get(selectedIndex), url);
	}
}
