/*
 * Pairs a RevisionId with the path of its repository. The two static helpers convert between
 * collections of either form through HashSets, which depend on the equals and hashCode below.
 * Input order is lost in both directions.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * A commit id together with the repository it belongs to; both fields take part in equality.
 */
public class RepositoryCommitId {

  private final RevisionId objectId;
  private final FilePath repository;

  /**
   * Returns a set, so duplicate ids collapse into one reference.
   */
  public static Set<RepositoryCommitId> fromObjectIds(@NotNull Collection<RevisionId> objectIds, @NotNull FilePath repository) {
    final Set<RepositoryCommitId> result = new HashSet<>();
    // Every id is paired with the same repository path, so the result has one element per distinct
    // RevisionId.
    for (final RevisionId objectId2 : objectIds) {
      result.add(new RepositoryCommitId(objectId2, repository));
    }
    return result;
  }

  /**
   * References to the same id in different repositories merge into one id here.
   */
  public static Set<RevisionId> toObjectIds(@NotNull Collection<RepositoryCommitId> commitRefs) {
    // Only the ids are kept, so the repository side of each reference is dropped.
    final Set<RevisionId> result = new HashSet<>();
    for (final RepositoryCommitId commitRef : commitRefs) {
      result.add(commitRef.objectId);
    }
    return result;
  }

  public RepositoryCommitId(@NotNull RevisionId objectId, @NotNull FilePath repository) {
    this.objectId = objectId;
    this.repository = repository;
  }

  @Override
  public boolean equals(Object obj) {
    // An exact class check keeps subclasses unequal, which keeps equals symmetric.
    if (obj == null || obj.getClass() != RepositoryCommitId.class) {
      return false;
    }
    final RepositoryCommitId other = (RepositoryCommitId) obj;
    // Both fields must match, so the same commit id in two repositories gives two unequal objects.
    return this.objectId.equals(other.objectId) && this.repository.equals(other.repository);
  }

  @Override
  public int hashCode() {
    // XOR of both hashes, consistent with equals using both fields.
    return objectId.hashCode() ^ repository.hashCode();
  }

  @Override
  public String toString() {
    // Formats as repository, then an at sign, then the id.
    return repository + "@" + objectId;
  }

  public @NotNull RevisionId getObjectId() {
    return objectId;
  }

  public @NotNull FilePath getRepository() {
    return repository;
  }
}
