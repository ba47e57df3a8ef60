package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository a file mapper belongs to, reporting problems to the given owner.
 */
public interface RevisionSource {

  /**
   * @param repositoryId the repository to open under the mapper's root; 0 when none is given
   * @param writable     false to open the repository read-only
   */
  @NotNull
  LocalRepository openRepository(@NotNull RepositoryFileMapper mapper, int repositoryId, boolean writable, @NotNull ActionContext owner);
}
