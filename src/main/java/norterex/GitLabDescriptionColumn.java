/*
 * Label column over remote repositories; each call to getText returns the repository's description
 * text as it stands.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing the repository's description text under the "Owner" heading.
 */
class GitLabDescriptionColumn extends LabelColumn<RemoteRepository> {
	final GitLabProvider provider;

	GitLabDescriptionColumn(final GitLabProvider provider, String name) {
		super(name);
		this.provider = provider;
	}

	@Override
	public String getText(@NotNull final RemoteRepository repository) {
		return repository.getDescriptionText();
	}
}
