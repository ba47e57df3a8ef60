package norterex;

import java.util.List;

/**
 * Starts a clone with the repository type picked in the ambiguous-URL chooser.
 */
class RepositoryTypeChooser
		implements DialogOption
{
	final CloneRepositoryPage page;
	final List types;
	final RemoteUrl url;

	RepositoryTypeChooser(CloneRepositoryPage paramCloneRepositoryPage, List paramList, RemoteUrl paramRemoteUrl)
	{
		page = paramCloneRepositoryPage;
		types = paramList;
		url = paramRemoteUrl;
	}

	@Override
	public void onResult(int paramInt)
	{
		// A negative index means the dialog was dismissed without a choice.
		if (paramInt < 0) {
			return;
		}
		page.startClone((ApplicationContext)types.get(paramInt), url);
	}
}
