/*
 * Copy action that puts the message of the single selected log entry on the clipboard. It follows
 * the same pattern as the other ClipboardActionBase subclasses: include delegates to a has-check,
 * and onItemSelected goes through copyToClipboard, which calls getText here.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Copies the message of the single selected revision (Copy Message).
 */
final class CopyRevisionHashAction
        extends ClipboardActionBase
{
    CopyRevisionHashAction(
            final CommitListModel2 model,
            final Display display)
    {
        super(model, display, null);
    }

    protected boolean hasRevision(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return model.getSingleItemFlags(true, true) != null;
    }

    @Override
    protected String getText(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // checkNotNull makes a missing entry fail at the lookup rather than at getMessage.
        return ((GitLogEntry)Preconditions.checkNotNull(model.getSingleItemFlags(false, true))).getMessage();
    }

    @Override
    protected boolean include(final Ancestor ancestor)
    {
        return hasRevision((CommitListModel2)ancestor);
    }

    @Override
    protected void onItemSelected(final Object object)
    {
        super.copyToClipboard((CommitListModel2)object);
    }
}
