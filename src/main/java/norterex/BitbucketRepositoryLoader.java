/*
 * For a remote URL, finds the repository behind it on this loader's account and returns the info
 * of the repository it falls back to, using two REST calls.
 */
package norterex;

import java.util.Collections;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.io.IOException;

class BitbucketRepositoryLoader extends UpstreamRemotePanel {
	private final BitbucketConfig2 repository;
	private final ConnectionFactory config;
	private final PasswordStore credentials;
	private final ValueHolder provider;

	public BitbucketRepositoryLoader(
			BitbucketConfig2 s,
			ConnectionFactory h,
			PasswordStore ps,
			Validatable v,
			ValueHolder p
	) {
		super(s);

		repository = s;
		config = h;
		credentials = ps;
		provider = p;
	}

	@Nullable
	@Override
	protected RepositorySelection queryProvider(
			@NotNull RemoteUrl url,
			@NotNull PasswordStore auth,
			@NotNull ActionContext progress
	) throws IOException {
		// Only this loader's own config is matched, so a URL that does not belong to it yields
		// null with no request made.
		final Pair match = BitbucketConfig.findRepository(
				url,
				Collections.singleton(repository),
				false
		);
		if (match == null)
			return null;

		// The client targets the matched config's location name and uses the same protocol as the
		// given URL.
		final RestClient client = new RestClient(
				RepositoryLocation2.create(
						BitbucketConfig.createLocation((BitbucketConfig2) match.getSecond()).getName(),
						RemoteList.protocolOf(url)
				),
				repository.getAccount(),
				auth.getPassword(),
				ContentLoader.DEFAULT,
				config,
				new PasswordStoreAdapter(credentials, progress),
				provider,
				progress
		);

		final RepositoryId id = (RepositoryId) match.getFirst();

		// The first call reads the repository behind the URL. Its fallback id, when present, names
		// the repository that a second call reads and returns; without one the result is null.
		final RepositoryId forkTarget = new BitbucketPullRequestClient(id, client).fetchRepositoryInfo().getFallback();
		if (forkTarget == null)
			return null;

		final BitbucketPullRequestClient clientForTarget = new BitbucketPullRequestClient(forkTarget, client);
		return clientForTarget.fetchRepositoryInfo();
	}
}
