package norterex;

import org.jetbrains.annotations.NotNull;

public class RebaseParents
{
  private final ObjectId2 worktreeParent;
  private final ObjectId2 target;

  /**
   * Built only when both ids were present in the rebase state.
   */
  public RebaseParents(@NotNull ObjectId2 worktreeParent, @NotNull ObjectId2 target)
  {
    this.worktreeParent = worktreeParent;
    this.target = target;
  }

  public ObjectId2 getWorktreeParent() {
    return this.worktreeParent;
  }
  public ObjectId2 getTarget() {
    return this.target;
  }
}
