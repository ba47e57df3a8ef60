package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to a commit id, which an implementation may need to resolve.
 */
public interface RepositoryAccessor {
	public boolean matchesRepository(@NotNull ObjectId2 objectId2);

	@NotNull
	public ObjectId2 getRepository() throws ProcessException;
}
