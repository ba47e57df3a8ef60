/*
 * Toggle callback that starts a cherry-pick of only the single commit the prepare task was built
 * for, and passes the toggle's flag along.
 */
package norterex;

import java.util.Collections;

class CherryPickSingleCallback
        extends ToggleState
{
    final CherryPickCompletion parent;

    CherryPickSingleCallback(final CherryPickCompletion completion)
    {
        super(completion.parent.owner);
        this.parent = completion;
    }

    @Override
    protected void setEnabled(final boolean flag)
    {
        parent.parent.owner.startCherryPick(
                parent.parent.workingState,
                Collections.singletonList(parent.parent.commitRef),
                null,
                flag);
    }
}
