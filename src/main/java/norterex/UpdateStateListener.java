/*
 * Shared listener on the checkout choice radios: after each change it refreshes which fields are
 * enabled and moves focus to the field of the chosen option.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpdateStateListener
    implements CommandListener
{

    UpdateStateListener( CheckoutCommitDialog dialog )
    {
        owner = dialog;
    }

    @Override
    public void onCommand( @NotNull CommandEvent event )
    {
        // With the commit option chosen, focus stays on its radio, because after updateEnabled
        // neither of the later branches applies.
        if ( owner.commitRadio.isSelected() )
            owner.commitRadio.setFocus();

        owner.updateEnabled();

        // Runs after updateEnabled, so isEnabled reflects the radio that is now selected.
        if ( owner.existingCombo != null && owner.existingCombo.isEnabled() )
            owner.existingCombo.setFocus();
        else if ( owner.newBranchRadio.isSelected() )
            owner.newBranchName.setFocus();
    }


    final CheckoutCommitDialog owner;
}
