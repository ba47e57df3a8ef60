/*
 * Commit chooser page for a checkout: the user picks one commit in the log panel. OK then asks
 * CheckoutTarget.checkoutCommits to resolve that commit against the repository view's refs and
 * commit info. The result comes back through CheckoutSelectionCallback, which stores the target
 * and closes the dialog, so getResult stays null until the callback has run.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CheckoutDialog
    extends AbstractLogChooserPage
{

    public CheckoutDialog( @NotNull Repository3 repository, ChooserServices chooserServices, @NotNull ActionContext context )
    {
        super( repository, CheckoutCommandInfo.getTitle(), CheckoutCommandInfo.getHelpText(), DvcsIcons.getCheckoutIcon(), null,
               chooserServices, context );

        this.setTitle( CheckoutCommandInfo.getCaption() );
        this.getOkButton().setText( CheckoutCommandInfo.getText() );
        // The chooser pins and selects the current commit, the usual starting point of a checkout.
        this.getChooser().setSelectedId( repository.getCurrentRef() );

        this.setSize( chooserServices.getGuiContext().getSize( "git.checkout", 710, 520 ) );
    }

    @Override
    protected void applyChooser( CommitLogPanel selector )
        throws InvalidFileException
    {
        selector.checkSelection( "Select exactly one commit to check out." );
    }

    @NotNull
    @Override
    protected Control createControl( @NotNull Composite parent ) throws InvalidFileException
    {
        Control control = createChooserControl( parent );
        // Checks the selection as soon as the chooser exists, and a failure propagates out of
        // createControl.
        this.applyChooser( getChooser() );

        return control;
    }

    @Override
    protected void onOk()
    {
        // Needs exactly one selected commit; a null fails the precondition.
        StashEntryInfo entry = Preconditions.checkNotNull( getChooser().getSingleCommit() );

        RepositoryView view = getChooser().getHandler().getRepositoryView();

        // The dialog does not close here; closing waits for CheckoutSelectionCallback.
        CheckoutTarget.checkoutCommits( entry, view.getRefKeys(), view.getCommitInfo(),
                                        getActionContext(), new CheckoutSelectionCallback( this ) );
    }

    public CheckoutTarget getResult()
    {
        return selectedResult;
    }

    // Closes the dialog once the checkout target is known.
    void superOnConfirm()
    {
        super.onOk();
    }


    CheckoutTarget selectedResult;
}
