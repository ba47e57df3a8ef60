/*
 * Throttled model listener that reacts when an event touches the change currently shown in the
 * tree. fireEvent calls trigger when an active entry matches the current change's path; run
 * reselects the target, scrolled to the first change.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChangesModelListener extends Throttle implements ModelListener {
    private final ChangesTree tree;
    
    /**
     * The only way to create the listener; it registers a new instance with the composite and
     * keeps no reference to it.
     */
    public static void attach(final ChangesTree tree, final CompositeListener listeners) {
        listeners.addListener(new ChangesModelListener(tree));
    }
    
    private ChangesModelListener(final ChangesTree tree) {
        super(100, true);
        this.tree = tree;
    }
    
    @Override
    protected void run() {
        this.tree.selectTarget(ScrollMode.TO_FIRST_CHANGE);
    }
    
    @Override
    public void fireChanged(@NotNull final RepositoryEvent event) {
    }
    
    public void fireNodeChanged(@NotNull final ConfigurableItem change) {
    }
    
    @Override
    public void fireEvent(@NotNull final NodeWithItems node) {
        // The current node is cast to FileChange, and with no current change the event is ignored.
        // At most one trigger is issued per event, however many entries match.
        final FileChange change = (FileChange) this.tree.getCurrentNode();
        if (change == null) {
            return;
        }
        final FilePath path = change.getPath();
        for (final ItemEntry entry : (List<ItemEntry>) node.getItems()) {
            if (entry.isActive() && path.getKey().equals(entry.getNode().getId())) {
                trigger();
                return;
            }
        }
    }
    
    @Override
	public void fireProgress(@NotNull final RepositoryEvent event, @NotNull final EventContext context) {
    }
    
    @Override
	public void fireSubEvent(final NodeData event) {
        fireNodeChanged((DirectoryChange) event);
    }
}
