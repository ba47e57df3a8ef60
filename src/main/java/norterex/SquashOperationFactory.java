/*
 * Supplies the squash operation for CommitSelectionAction. createSquashOperation builds a
 * SquashCommitsOperation that squashes from the scope commit up to the changed commit, using the
 * title as the message. The author is taken from parentScope when it is an OutgoingCommitEntry;
 * otherwise it is null, and cherryPickAs passes that on to the commit.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SquashOperationFactory extends  AbstractSquashAction
{
  final CommitSelectionAction owner;
  final StashOptionsOwner context;
  final ActionContext progress;

  SquashOperationFactory(CommitSelectionAction owner, final AppliedContext context, 
          final AbstractOutgoingPanel refresher, 
          final CommitPanelFactory factory, 
          final WindowSettings constants, 
          final Line2 lines, 
          final boolean allowContextMenu,
          final StashOptionsOwner stashContext, 
          final ActionContext progress) 
  {
    // the base gets the AppliedContext and its operation filter; the StashOptionsOwner is kept in
    // the field named context and later passed to each operation
    super(context, context.getOperationFilter(), refresher, factory, constants, lines, allowContextMenu);
    this.owner = owner;
    this.context = stashContext;
    this.progress = progress;
  }

  // creates the squash operation
  @Override
  protected CommandExecutor createSquashOperation(@NotNull final RepositoryFileMapper repositoryHandler, 
          @NotNull final OutgoingCommit changed, @NotNull final OutgoingCommit scope, @NotNull final String title, 
          @Nullable final OutgoingCommit parentScope, @NotNull final AbstractOutgoingPanel refresher) 
  {
    final PersonInfo author;
    if (parentScope instanceof OutgoingCommitEntry)
    {
      final OutgoingCommitEntry commit = (OutgoingCommitEntry) parentScope;
      final CommitSummary info = commit.getInfo();
      author = info.getAuthor();
    }
    else
    {
      // fallback
      author = null;
    }

    // repositoryHandler is cast to BranchContext, so a mapper of another type throws
    // ClassCastException; changed and scope must have different ids, or the operation's
    // constructor check fails
    return new SquashCommitsOperation(
            (BranchContext) repositoryHandler, 
            changed.getId(), 
            scope.getId(), 
            title, 
            refresher, 
            author, 
            this.context, 
            this.progress);
  }


}
