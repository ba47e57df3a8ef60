/*
 * Describes a branch on a remote repository, holding the remote, its URL, the branch ref and a
 * commit accessor, and maps it onto a local repository's remotes. findMatchingRemote picks the
 * first configured remote whose URL has the same host under isSameLocation and the same repository
 * name from repositoryName; findMatchingRef turns that remote into a remote-tracking ref for the
 * same branch, or null when no remote matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RemoteRepositoryRef {
	private final RemoteIdentity remote;
	private final RepositoryAccessor commit;
	private final RemoteUrl url;
	private final RefName ref;

	public static RemoteEntry3 findMatchingRemote(@NotNull RemoteRepositoryRef ref, @NotNull RepositoryConfig2 repository) {
		// Find the first local remote that matches ref
		for (RemoteEntry3 config : repository.getRemotes()) {
			RemoteUrl url = config.getUrl();

			if (RemoteList.isSameLocation(url, ref.getUrl()) && ObjectUtil.equal(repositoryName(url), repositoryName(ref.getUrl()))) {
				// Host is same and repository part of URLs is the same
				return config;
			}
		}
		return null;
	}

	public static RefName findMatchingRef(@NotNull RemoteRepositoryRef remoteRepositoryRef, @NotNull RepositoryConfig2 repository) {
		RemoteEntry3 remote = findMatchingRemote(remoteRepositoryRef, repository);
		if (remote == null) {
			return null;
		}

		// For a remote named origin and a ref on branch main, this is the ref RefName.remote
		// builds from origin and main.
		return RefName.remote(remote.getName(), remoteRepositoryRef.getRef().getBranchName());
	}

	public RemoteRepositoryRef(@NotNull RemoteIdentity remote, @NotNull RemoteUrl url, @NotNull RefName ref, @NotNull RepositoryAccessor commit) {
		// Only branch refs are accepted, which findMatchingRef relies on when it asks for the
		// branch name.
		Preconditions.checkArgument(ref.isBranch());
		this.remote = remote;
		this.url = url;
		this.ref = ref;
		this.commit = commit;
	}

	@Override
	public String toString() {
		return this.remote + " (url=" + this.url + ";ref=" + this.ref + ",commit=" + this.commit + ")";
	}

	@NotNull
	public RemoteIdentity getRemote() {
		RemoteIdentity value = this.remote;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	@NotNull
	public RemoteUrl getUrl() {
		RemoteUrl value = this.url;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	@NotNull
	public RefName getRef() {
		RefName value = this.ref;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	@NotNull
	public RepositoryAccessor getCommit() {
		RepositoryAccessor value = this.commit;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	@NotNull
	private static String repositoryName(@NotNull RemoteUrl remoteUrl) {
		// Keeps the last two path segments, lower-cased, minus a trailing .git:
		// /Team/Project/Repo.git gives project/repo, while /repo.git has only one slash and gives
		// /repo.
		String path = remoteUrl.toPathNode().toPathString().toLowerCase();
		int slash = path.lastIndexOf("/");
		if (slash >= 0) {
			slash = path.lastIndexOf("/", slash - 1);
			if (slash >= 0) {
				path = path.substring(slash + 1);
			}
		}
		if (path.endsWith(".git")) {
			path = path.substring(0, path.length() - 4);
		}
		String result = path;
		if (path == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}
}
