package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Re-scrolls while keeping the current position when the selected file changes. The Throttle base
 * class limits how often run runs.
 */
final class PreserveOnChangeListener extends Throttle implements ModelListener {

    private final StagingDiffPanel panel;

    public static void install(StagingDiffPanel panel, CompositeListener listener) {
        listener.addListener(new PreserveOnChangeListener(panel));
    }

    private PreserveOnChangeListener(StagingDiffPanel panel) {
        super(100, true);
        this.panel = panel;
    }

    @Override
    protected void run() {
        // PRESERVE keeps the view where it is instead of jumping to the first change.
        this.panel.scroll(ScrollMode.PRESERVE);
    }

    @Override
    public void fireChanged(@NotNull RepositoryEvent event) {
    }

    public void fireNodeChanged(@NotNull ConfigurableItem item) {
    }

    @Override
    public void fireEvent(@NotNull NodeWithItems node) {
        REntry selected = (REntry) this.panel.getSelectedItem();
        if (selected == null) {
            return;
        }
        FilePath selectedPath = selected.getPath();
        // refresh only if the selected file is among the changed items
        Iterator iterator = ((List<ItemEntry>) node.getItems()).iterator();
        while (iterator.hasNext()) {
            ItemEntry item = (ItemEntry) iterator.next();
            // Unchanged items are ignored. The selected path's key is compared with the item's
            // data id.
            if (item.isActive() && selectedPath.getKey().equals(item.getNode().getId())) {
                // A single trigger is enough, so the loop stops at the first match.
                trigger();
                return;
            }
        }
    }

    @Override
    public void fireProgress(@NotNull RepositoryEvent event, @NotNull EventContext context) {
    }

    @Override
    public void fireSubEvent(NodeData data) {
        // Routed to fireNodeChanged, which does nothing.
        fireNodeChanged((TrackedItem) data);
    }
}
