/*
 * Runs markResolved only while it holds a BusyToken on the context, titled from ResolveText.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Conflict solver File > Resolve: marks the file as resolved through the window's git operations,
 * holding the window busy while they run.
 */
public final class GitActionGroup extends ActionItem {
  @NotNull
  private final GitOperations gitOps;
  @NotNull
  private final ActionContext context;

  public GitActionGroup(@NotNull GitOperations gitOps, @NotNull ActionContext context) {
    super(ResolveText.getActionName());
    setDescription("Mark the file as resolved.");
    this.gitOps = gitOps;
    this.context = context;
  }

  @Override
  protected void execute() {
    final BusyToken token = new BusyToken(ResolveText.getTitle());
    // When the context refuses the token, the action returns without touching the file.
    if (!context.acquire(token)) {
      return;
    }
    try {
      gitOps.markResolved(context);
    }
    finally {
      context.release(token);
    }
  }
}
