/*
 * Keys a parsed CommitRecord by its commit id, so that CommitMapParser builds a map indexed by id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitIdMapper implements KeyMapper {
  @NotNull
  public RevisionId toCommitId(CommitRecord commit) {
    RevisionId commitId = commit.getCommitId();

    return commitId;
  }

  @Override
  public Object toKey(Object object) {
    return toCommitId((CommitRecord) object);
  }
}
