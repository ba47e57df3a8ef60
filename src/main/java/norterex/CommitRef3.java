package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * A commit id together with the repository it belongs to; both fields take part in equality.
 */
public class CommitRef3 {

  private final ObjectId2 objectId;
  private final FilePath repository;

  /**
   * Returns a set, so duplicate ids collapse into one reference.
   */
  public static Set<CommitRef3> fromObjectIds(@NotNull Collection<ObjectId2> objectIds, @NotNull FilePath repository) {
    final Set<CommitRef3> result = new HashSet<>();
    for (final ObjectId2 objectId2 : objectIds) {
      result.add(new CommitRef3(objectId2, repository));
    }
    return result;
  }

  /**
   * References to the same id in different repositories merge into one id here.
   */
  public static Set<ObjectId2> toObjectIds(@NotNull Collection<CommitRef3> commitRefs) {
    final Set<ObjectId2> result = new HashSet<>();
    for (final CommitRef3 commitRef : commitRefs) {
      result.add(commitRef.objectId);
    }
    return result;
  }

  public CommitRef3(@NotNull ObjectId2 objectId, @NotNull FilePath repository) {
    this.objectId = objectId;
    this.repository = repository;
  }

  @Override
  public boolean equals(Object obj) {
    // An exact class check keeps subclasses unequal, which keeps equals symmetric.
    if (obj == null || obj.getClass() != CommitRef3.class) {
      return false;
    }
    final CommitRef3 other = (CommitRef3) obj;
    return this.objectId.equals(other.objectId) && this.repository.equals(other.repository);
  }

  @Override
  public int hashCode() {
    // XOR of both hashes, consistent with equals using both fields.
    return objectId.hashCode() ^ repository.hashCode();
  }

  @Override
  public String toString() {
    return repository + "@" + objectId;
  }

  public @NotNull ObjectId2 getObjectId() {
    return objectId;
  }

  public @NotNull FilePath getRepository() {
    return repository;
  }
}
