/*
 * Open action keyed smart-open that picks a route for the single change selected in the file list.
 * A conflicted entry goes to conflict resolution: directly when it has a worktree kind, or
 * otherwise through a RebaseConflictSolverOpener. Other entries go to a compare view when
 * needsPrompt holds, or else are opened through RebaseCommitsAction.schedule when
 * canRebaseDirectly allows it. With no single change selected, nothing happens.
 */
package norterex;

import java.util.Collections;

public final class SmartRebaseAction extends ActionItem {
   private final LogModel selection;
   final CompareViewFactory rebaseHandler;
   private final FileOpener target;
   private final HasOpenSettings dialog;
   final AppliedContext context;
   private final CompareDispatcher2 commitHandler;

   public SmartRebaseAction(final LogModel selection, final CompareViewFactory rebaseHandler, final FileOpener target,
                            final HasOpenSettings dialog, final CompareDispatcher2 commitHandler, final AppliedContext context) {
      super();
      this.selection = selection;
      this.rebaseHandler = rebaseHandler;
      this.target = target;
      this.dialog = dialog;
      this.context = context;
      this.commitHandler = commitHandler;

      setKey(ActionKey.of("smart-open"));
   }

   @Override
   protected void execute() {
      final ChangeCollection changes = selection.getFileSelection();
      final RepoEntry entry = changes.getSingleChange();

      if(entry == null)
         return;

      // This local target is the entry's status and shadows the FileOpener field. The schedule
      // call below uses both.
      final TargetCollector target = entry.getStatus();

      if(isTrivial(entry)) {
         if(entry.getWorktreeKind() != null)
            ResolveConflictsAction.resolveConflicts(changes.getRefs(), context, rebaseHandler);
         else
            context.getOperationFilter().register(new RebaseConflictSolverOpener(this, entry, target, changes));
      } else {
         if(needsPrompt(entry)) {
            commitHandler.compareEntry(entry);
         } else {
            if(canRebaseDirectly(entry))
               RebaseCommitsAction.schedule(Collections.singletonList(target), this.target, dialog, context);
         }
      }
   }

   private boolean isTrivial(RepoEntry entry) {
      return entry.getIndexInfo() == GitFileStatusType.conflicted;
   }

   /**
    * Worked cases: an untracked entry returns false, and an added index with a known state returns
    * false. Otherwise the result is true when the state is unknown or the index counts as a
    * change.
    */
   private boolean needsPrompt(RepoEntry entry) {
      final StatusCode state = entry.getWorktreeState();

      if(state == StatusCode.UNTRACKED)
         return false;

      final GitFileStatusType index = entry.getIndexInfo();

      if(index == GitFileStatusType.added && StatusCode.isKnown(state))
         return false;

      return !StatusCode.isKnown(state) || GitFileStatusType.isChange(index);
   }

   /**
    * Returns false for an entry that is missing from the worktree or removed in the index, so such
    * entries are neither compared nor opened.
    */
   private boolean canRebaseDirectly(RepoEntry entry) {
      return !(entry.getWorktreeState() == StatusCode.MISSING || entry.getIndexInfo() == GitFileStatusType.removed);
   }

}
