/*
 * Repository operation that SmartRebaseAction registers for a conflicted entry that has no
 * worktree kind. It opens the repository holding the entry, asks ConflictSolverOpener for a solver
 * view, and returns that view as the action to run. A non-text file produces a
 * RebaseConflictFallback instead. An IOException is wrapped in a ProcessException that names the
 * entry.
 */
package norterex;

import java.io.IOException;

class RebaseConflictSolverOpener implements ResourceOpener<RepositoryOpener> {
  final RepoEntry commit;
  final RepositoryFile repo;
  final ChangeCollection state;
  final SmartRebaseAction owner;

  RebaseConflictSolverOpener(SmartRebaseAction owner, RepoEntry commit, RepositoryFile repo, ChangeCollection state) {
    this.owner = owner;
    this.commit = commit;
    this.repo = repo;
    this.state = state;
  }

   public ActionHandler run(RepositoryOpener opener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
      if(opener == null)
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

      if(flags == null)
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

      if(cancelToken == null)
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

      if(actionContext == null)
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");

      final TargetCollector target = commit.getStatus();

      // The repository is opened here and closed in the finally block on every path: when the view
      // is built, when the fallback is chosen, and when an IOException is wrapped.
      final LocalRepository exporter = opener.open(commit.getFileInfo());

      try {
         return ConflictSolverOpener.createSolverView(repo, exporter, owner.rebaseHandler, owner.context.getOperationFilter(), actionContext);
      } catch(NotTextFileException ncs) {
         return new RebaseConflictFallback(this);
      } catch(IOException ioe) {
         throw new ProcessException("Could not open Conflict Solver for \'" + target.getName() + "\'.", ioe);
      } finally {
         exporter.close();
      }
   }
}
