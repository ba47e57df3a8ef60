/*
 * Copy action whose enable check and getText both use the query getSingleItemFlags(false, true).
 * As a result, the action is enabled exactly when getText has an entry to read the detail hash
 * from.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Copies the SHA of the single selected commit (the log window's Copy ID).
 */
final class CopyBranchNameAction
        extends ClipboardActionBase
{
    CopyBranchNameAction(
            final CommitListModel2 model,
            final Display display)
    {
        super(model, display, null);
    }

    protected boolean hasBranch(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return model.getSingleItemFlags(false, true) != null;
    }

    @Override
    protected String getText(final CommitListModel2 model)
    {
        // checkNotNull makes a missing single entry fail at the lookup rather than at getDetails.
        return ((GitLogEntry)Preconditions.checkNotNull(model.getSingleItemFlags(false, true))).getDetails().getSha();
    }

    @Override
    protected boolean include(final Ancestor ancestor)
    {
        return hasBranch((CommitListModel2)ancestor);
    }

    @Override
    protected void onItemSelected(final Object object)
    {
        super.copyToClipboard((CommitListModel2)object);
    }
}
