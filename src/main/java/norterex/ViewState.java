/*
 * An ActionItem whose execute runs the subclass's saveAll and whose enabled state comes from
 * canClose. Subclasses call refreshState after a change; it runs onRefresh first and then update,
 * so the recomputed state is in place before update is called.
 */
package norterex;

/**
 * The edit state of a view that holds unsaved changes, which is also the view's Save action: it
 * saves them all on request, and recomputes and reports its state when it has changed.
 */
public abstract class ViewState extends ActionItem
{
    protected abstract void saveAll();

    /**
     * Reports the state just recomputed, for example to the action that saves.
     */
    protected abstract void onRefresh();

    /**
     * Whether the view may close now; a view state has no reason of its own to hold it open, so
     * only subclasses add conditions.
     */
    protected boolean canClose()
    {
        return true;
    }

    /**
     * Called whenever something the state depends on has changed.
     */
    protected final void refreshState()
    {
        onRefresh();
        update();
    }

    /**
     * As the view's Save action, it saves all changes.
     */
    @Override
    protected void execute()
    {
        saveAll();
    }

    /**
     * The Save action is enabled while the state has changes to save.
     */
    @Override
    protected boolean isEnabled()
    {
        // With the default canClose this is always true, so the action stays enabled unless a
        // subclass overrides canClose.
        return canClose();
    }
}
