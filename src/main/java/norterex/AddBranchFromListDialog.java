/*
 * Add-branch dialog whose name comes from a combo filled with the given branches.
 * createBranchSelector builds the combo and keeps it, validate and getBranchName both read its
 * text, and the base class's addBranch runs the actual name checks.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AddBranchFromListDialog
    extends AbstractAddBranchDialog
{

    AddBranchFromListDialog( ViewContext repository, @Nullable RevisionId commitId, ActionCallback settings,
                             ActionContext progress, List branches )
    {
        super( repository, commitId, settings, progress );

        this.branches = branches;
    }

    @Override
    public void validate( @NotNull CommandEvent event )
        throws InvalidFileException
    {
        // The combo is the only control the base createControl binds, so an event from any other
        // source fails this state check.
        Preconditions.checkState( event == branchSelector );
        addBranch( branchSelector.getText() );
    }

    @Override
    protected ComboField createBranchSelector( String label, Composite parent )
    {
        branchSelector = new ComboField( label, parent );
        branchSelector.setItems( branches, false );
        return branchSelector;
    }

    @Override
    protected String getBranchName()
    {
        // Read by startAdd when either button is pressed.
        return branchSelector.getText();
    }


    final List branches;

    public ComboField branchSelector;
}
