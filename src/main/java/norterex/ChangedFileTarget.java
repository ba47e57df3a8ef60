/*
 * Implementations expose visibility, the change's index, the file path and the commit reference;
 * getRef() never returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item tied to one changed file of a commit: the commit, the file's path and its index in the
 * commit's list of changes.
 */
public interface ChangedFileTarget {
  boolean isVisible();

  int getIndex();

  FilePath getPath();

  @NotNull
  RevisionId getRef();
}
