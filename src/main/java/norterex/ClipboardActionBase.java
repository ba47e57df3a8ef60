/*
 * Base for log actions that copy text taken from the current selection to the clipboard of an SWT
 * display. The static factories build the four concrete copy actions, and each action registers
 * itself as a listener on its model. When an item is chosen, the subclass's getText supplies the
 * text, and copyToClipboard passes it to ClipboardUtil.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

abstract class ClipboardActionBase
        extends ActionBase
{
	protected abstract String getText(CommitListModel2 model);

    public static ActionItem forRevisionHash(
            final CommitListModel2 model,
            final Display display)
    {
        return new CopyRevisionHashAction(model, display);
    }

    public static ActionItem forBranchName(
            final CommitListModel2 model,
            final Display display)
    {
        return new CopyBranchNameAction(model, display);
    }

    public static ActionItem forRepositoryPath(
            final CommitListModel2 model,
            final Display display)
    {
        return new CopyRepositoryPathAction(model, display);
    }

    public static ActionItem forRepositoryName(
            final CommitListModel2 model,
            final Display display)
    {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		}

        return new CopyRepositoryNameAction(model, display);
    }

    private final Display display;

    /**
     * Private, so subclasses can reach it only through the three-argument constructor below.
     */
    private ClipboardActionBase(final CommitListModel2 model, final Display display)
    {
        super(model);

        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        this.display = display;
        // Every action built by the factories is therefore listening to its model without any
        // further call.
        model.addListener(this);
    }

    protected final void copyToClipboard(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // getText runs at copy time, so the text reflects the model's selection at the moment the
        // item is chosen.
        com.miratra.core.gui.ClipboardUtil.copy(getText(model), display);
    }

    @Override
    protected void onItemSelected(final Object object)
    {
        copyToClipboard((CommitListModel2)object);
    }

    /**
     * The third argument is never read; every subclass passes null.
     */
    ClipboardActionBase(
            final CommitListModel2 model,
            final Display display,
            final CopyRevisionHashAction marker)
    {
        this(model, display);
    }
}
