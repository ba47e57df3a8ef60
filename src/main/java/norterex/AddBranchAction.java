/*
 * Starts the add-branch flow once the base class has gathered the repository's refs. It collects
 * the existing branch ref names for the name validator and opens the add-branch dialog.
 * Confirmation goes to an AddBranchDialogListener, which later reads this action's package-visible
 * fields to build the operation.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class AddBranchAction extends AddTagActionBase
{
  private final ActionCallback options;
  final RepositoryFileMapper context;
  final AppliedContext branchSource;
  final CommandSetMarker dialogHost;
  final TextPair branchStartPoint;
  final StashOptionsOwner callback;
  final RepositoryState4 refresher;

  public AddBranchAction( RepositoryFileMapper context, AppliedContext branchSource, CommandSetMarker dialogHost, TextPair branchStartPoint, ActionCallback options, @NotNull StashOptionsOwner callback, @NotNull RepositoryState4 refresher )
  {
    super( context, branchStartPoint );
    this.context = context;
    this.branchSource = branchSource;
    this.dialogHost = dialogHost;
    this.branchStartPoint = branchStartPoint;
    this.options = options;
    this.callback = callback;
    this.refresher = refresher;
  }

  @Override
  protected void onPrepared( @NotNull RefSnapshot refSnapshot, @NotNull RefSet refSet, @NotNull List tagNames, @NotNull List branchNames, @NotNull RepositoryConfig2 gitConfig, RevisionId head )
  {
    // The new name is checked against the repository's branches; the dialog is given the branch
    // names, HEAD, options and the source settings; the tags and config are not used here.
    final List refs = new ArrayList();
    // The validator gets full ref names taken from the snapshot. The dialog separately receives
    // the branchNames list passed in by the base class.
    for( final BranchName branch : refSnapshot.getBranches( true ) )
    {
      refs.add( branch.getRefName() );
    }
    AbstractAddBranchDialog dialog = AbstractAddBranchDialog.create( AbstractBranchValidator.localOf( refs, null ), branchNames, head, options, branchSource.getActionContext() );
    // The listener keeps both this action and the dialog, so the operation reflects the dialog's
    // values at the moment of confirmation.
    dialog.open( new AddBranchDialogListener( this, dialog ) );
  }
}
