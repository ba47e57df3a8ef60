package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the changes found by one scan share: the scan's identity, by which changes of the same scan
 * compare equal without comparing the whole details, and the working copy they belong to.
 */
public interface Details {
  @NotNull
  Object getId();

  @NotNull
  WorkingCopy getNode();
}
