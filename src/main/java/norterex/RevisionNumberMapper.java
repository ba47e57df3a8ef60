/*
 * Keys a parsed CommitRecord by its Integer revision number, which CommitInfoLoader.loadRevisions
 * uses to index its results.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RevisionNumberMapper implements KeyMapper {
  @NotNull
  public Integer toRevisionNumber(CommitRecord commit) {
    Integer revision = commit.getRevisionNumber();

    return revision;
  }

  @Override
  public Object toKey(Object object) {
    return toRevisionNumber((CommitRecord) object);
  }
}
