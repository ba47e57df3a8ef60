/*
 * Receives the resolved checkout target for CheckoutDialog, stores it in the dialog, and then
 * closes the dialog through superOnConfirm.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CheckoutSelectionCallback
    implements CompletionHandler2
{

    CheckoutSelectionCallback( CheckoutDialog dialog )
    {
        this.owner = dialog;
    }

    public void onResult( @NotNull CheckoutTarget target )
    {
        // Stored before closing, so the result is in place once the dialog closes.
        owner.selectedResult = target;
        owner.superOnConfirm();
    }

    @Override
    public void complete( final Object result )
    {
        // The result must be a CheckoutTarget; anything else fails the cast.
        onResult( (CheckoutTarget)result );
    }

    final CheckoutDialog owner;
}
