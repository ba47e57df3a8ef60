package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the changes found by one scan share: the scan's identity, by which changes of the same scan
 * compare equal without comparing the whole details, and the working copy they belong to, which a
 * refresh replaces with the reopened one.
 */
public interface Details {
  @NotNull
  Object getId();

  @NotNull
  WorkingCopy getNode();

  void setWorkingCopy(@NotNull WorkingCopy workingCopy);
}
