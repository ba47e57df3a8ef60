/*
 * Holds the working-directory parent and the target read for a rebase in progress.
 * WorkingTreeStateParser builds one only when both ids were read.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RebaseParents
{
  private final RevisionId worktreeParent;
  private final RevisionId target;

  public RebaseParents(@NotNull RevisionId worktreeParent, @NotNull RevisionId target)
  {
    this.worktreeParent = worktreeParent;
    this.target = target;
  }

  public RevisionId getWorktreeParent() {
    return this.worktreeParent;
  }
  public RevisionId getTarget() {
    return this.target;
  }
}
