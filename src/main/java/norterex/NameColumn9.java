package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing each repository's display name.
 */
class NameColumn9 extends LabelColumn<RemoteRepository> {
	final GitLabProvider provider;

	NameColumn9(final GitLabProvider provider, String name) {
		super(name);
		this.provider = provider;
	}

	@Override
	public String getText(@NotNull final RemoteRepository repository) {
		return repository.getDisplayName();
	}
}
