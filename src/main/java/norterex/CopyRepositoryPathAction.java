/*
 * Copy action built like CopyRepositoryNameAction, with the same getSingleFileItem enable check.
 * Instead of only the name, it copies the path of the selected item's file as PathUtils.relativize
 * returns it.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

final class CopyRepositoryPathAction
        extends ClipboardActionBase
{
    CopyRepositoryPathAction(
            final CommitListModel2 model,
            final Display display)
    {
        super(model, display, null);
    }

    protected boolean hasRepository(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // A null result, meaning no single file item, keeps the action disabled.
        return model.getSingleFileItem() != null;
    }

    @Override
    protected String getText(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Re-reads the single file item at copy time; a missing item throws from checkNotNull
        // before relativize is reached.
        return PathUtils.relativize(((SelectionState)Preconditions.checkNotNull(model.getSingleFileItem())).getFile());
    }

    @Override
    protected boolean include(final Ancestor ancestor)
    {
        return hasRepository((CommitListModel2)ancestor);
    }

    @Override
    protected void onItemSelected(final Object object)
    {
        super.copyToClipboard((CommitListModel2)object);
    }
}
