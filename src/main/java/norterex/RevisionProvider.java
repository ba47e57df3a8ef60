/*
 * Resolves a repository file's revision, declared non-null, for labels and arguments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RevisionProvider {

  @NotNull Revision2 getRevision(@NotNull RepositoryFile entry, boolean swapDefault);
}
