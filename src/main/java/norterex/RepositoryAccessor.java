/*
 * Access to a revision id, either by comparing against it or by fetching it, which may fail with
 * ProcessException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryAccessor {
	public boolean matchesRepository(@NotNull RevisionId objectId2);

	@NotNull
	public RevisionId getRepository() throws ProcessException;
}
