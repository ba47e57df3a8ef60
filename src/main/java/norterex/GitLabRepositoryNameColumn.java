/*
 * Label column over remote repositories; getText returns each repository's display name as is,
 * read again on every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing each repository's display name.
 */
class GitLabRepositoryNameColumn extends LabelColumn<RemoteRepository> {
	final GitLabProvider provider;

	GitLabRepositoryNameColumn(final GitLabProvider provider, String name) {
		super(name);
		this.provider = provider;
	}

	@Override
	public String getText(@NotNull final RemoteRepository repository) {
		return repository.getDisplayName();
	}
}
