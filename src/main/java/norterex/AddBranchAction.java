package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class AddBranchAction extends AddTagActionBase
{
  private final ActionCallback options;
  final RepositoryFileMapper context;
  final AppliedContext branchSource;
  final CommandSetMarker dialogHost;
  final TextPair repository14;
  final StashOptionsOwner callback;
  final RepositoryState4 refresher;

  public AddBranchAction( RepositoryFileMapper context, AppliedContext branchSource, CommandSetMarker dialogHost, TextPair repository14, ActionCallback options, @NotNull StashOptionsOwner callback, @NotNull RepositoryState4 refresher )
  {
    super( context, repository14 );
    this.context = context;
    this.branchSource = branchSource;
    this.dialogHost = dialogHost;
    this.repository14 = repository14;
    this.options = options;
    this.callback = callback;
    this.refresher = refresher;
  }

  /**
   * Only opens the dialog; the branch is created later by the listener when the dialog completes.
   */
  @Override
  protected void start( @NotNull ViewContext viewContext, @NotNull ActionContext3 data, @NotNull List branches, @NotNull List tags, @NotNull RepositoryConfig2 gitConfig, ObjectId2 head )
  {
    // The dialog is given the tags, HEAD, options and the source settings; the branch list and
    // config are not used here.
    AbstractAddBranchDialog dialog = AbstractAddBranchDialog.create( viewContext, tags, head, options, branchSource.getActionContext() );
    dialog.open( new AddBranchDialogListener( this, dialog ) );
  }
}
