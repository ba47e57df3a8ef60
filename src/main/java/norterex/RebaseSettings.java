package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What the rebase actions of a log window need to know about its repository: the branch that
 * HEAD is on.
 */
interface RebaseSettings {

  /**
   * The branch HEAD is on, or null when HEAD is detached.
   */
  @Nullable
  HgRefName getHeadBranch();
}
