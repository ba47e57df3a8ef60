/*
 * Shared identity and working copy of the changes found by one scan, with the working copy
 * replaceable after a refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the changes found by one scan share: the scan's identity, by which changes of the same scan
 * compare equal without comparing the whole details, and the working copy (T) they belong to, which
 * a refresh replaces with the reopened one.
 */
public interface Details<T> {
  @NotNull
  Object getId();

  @NotNull
  T getNode();

  void setWorkingCopy(@NotNull T workingCopy);
}
