/*
 * Wraps one nullable RevisionId; EMPTY holds null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The revision a log operation starts from; {@link #EMPTY} starts from the current head.
 */
public final class RevisionHolder {

	public static final RevisionHolder EMPTY = new RevisionHolder(null);

	@Nullable
	private final RevisionId revision;

	public RevisionHolder(@Nullable final RevisionId revision) {
		this.revision = revision;
	}

	@Nullable
	public RevisionId getRepository() {
		return revision;
	}
}
