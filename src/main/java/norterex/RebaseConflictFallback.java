/*
 * Fallback handler used when RebaseConflictSolverOpener can't build a solver view. It resolves
 * conflicts for the parent's collected refs, using the owning action's context and rebase handler.
 */
package norterex;

class RebaseConflictFallback implements ActionHandler {
  final RebaseConflictSolverOpener parent;

  RebaseConflictFallback(RebaseConflictSolverOpener parent) {
    this.parent = parent;
  }

  public void run(ActionContext actionContext) {
    if(actionContext == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    ResolveConflictsAction.resolveConflicts(parent.state.getRefs(), parent.owner.context, parent.owner.rebaseHandler);
  }
}
