/*
 * RepositoryAccessor over a fixed revision id given at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryWrapper implements RepositoryAccessor {
	private final RevisionId repository;

	public RepositoryWrapper(RevisionId id) {
		this.repository = id;
	}

	@Override
	public boolean matchesRepository(@NotNull RevisionId id) {
		// Compares the argument with the stored id through ObjectUtil.equal.
		return ObjectUtil.equal(id, this.repository);
	}

	@Override
	@NotNull
	public RevisionId getRepository() {
		RevisionId r = this.repository;
		if (r == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return r;
		}
	}

	@Override
	public String toString() {
		return this.repository.toString();
	}

	@Nullable
	public RevisionId peekRepository() {
		return this.repository;
	}
}
