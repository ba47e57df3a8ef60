package norterex;

/**
 * The edit state of a view that holds unsaved changes: it saves them all on request, and
 * recomputes and reports its state when it has changed.
 */
public abstract class ViewState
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
    }
}
