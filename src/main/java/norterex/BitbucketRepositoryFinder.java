/*
 * Lists the repositories of one Bitbucket account through a RestClient and wraps them as
 * BranchTarget rows, keeping the last listed account's location for getName.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

class BitbucketRepositoryFinder implements HostingProviderService {
	private RepositoryLocation2 remoteInfo;
	final PasswordStoreAdapter authSource;
	final ActionContext progress;
	final BitbucketProvider provider;

	BitbucketRepositoryFinder(
			final BitbucketProvider p,
			PasswordStoreAdapter pp,
			ActionContext aa
	) {
		super();

		provider = p;
		authSource = pp;
		progress = aa;
	}

	@Override
	public String getName() {
		// Before listRepositories has run, remoteInfo is null and the host of a fixed fallback URL
		// is returned instead.
		return (remoteInfo != null
				? remoteInfo.getBaseUrl()
				: RemoteUrl.parse("http://github.com")
		).getHost();
	}

	public List listRepositories(
			@NotNull BitbucketConfig2 account,
			@NotNull String password
	) {
		// Set before the request, so getName reports this account's host even if listing then
		// throws.
		remoteInfo = BitbucketConfig.createLocation(account);

		final RestClient client = new RestClient(
				remoteInfo,
				account.getAccount(),
				password,
				ContentLoader.DEFAULT,
				provider.config,
				authSource,
				provider.hostContext,
				progress
		);

		final RepositoryLister2 lister = new RepositoryLister2(client);

		final List result = new ArrayList();
		result.addAll(
				BitbucketProvider.wrapRepositories(
						lister.listRepositories(),
						0
				)
		);
		return result;
	}

	@Override
	public List listProjects(RemoteConfig2 account, String password) {
		return listRepositories((BitbucketConfig2) account, password);
	}
}
