package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The revision a log operation starts from; {@link #EMPTY} starts from the current head.
 */
public final class RepositoryHolder3 {

	public static final RepositoryHolder3 EMPTY = new RepositoryHolder3(null);

	@Nullable
	private final ObjectId2 revision;

	public RepositoryHolder3(@Nullable final ObjectId2 revision) {
		this.revision = revision;
	}

	@Nullable
	public ObjectId2 getRepository() {
		return revision;
	}
}
