package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The revision a log operation starts from; {@link #EMPTY} starts from the current head.
 */
public final class RepositoryHolder3 {

	public static final RepositoryHolder3 EMPTY = new RepositoryHolder3(null);

	@Nullable
	private final RevisionId revision;

	public RepositoryHolder3(@Nullable final RevisionId revision) {
		this.revision = revision;
	}

	@Nullable
	public RevisionId getRepository() {
		return revision;
	}
}
