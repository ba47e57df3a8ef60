/*
 * Completes the parent choice: on accept it stores the picked parent in the cherry-pick dialog and
 * closes it on page 2; on cancel it re-enables the dialog that cherryPick disabled.
 */
package norterex;

class ParentPickFinishAction extends AbstractAction
{
    final ParentSelectionDialog picker;
    final CherryPickResult owner;

    ParentPickFinishAction( final CherryPickResult owner, final ParentSelectionDialog picker )
    {
        this.owner = owner;
        this.picker = picker;
    }

    @Override
    protected void execute()
    {
        owner.listener.dialog.selectedParent = picker.getSelectedParent();
        owner.listener.dialog.onClose( 2 );
    }

    @Override
    protected void onCancel()
    {
        owner.listener.dialog.setEnabled( true );
    }
}
