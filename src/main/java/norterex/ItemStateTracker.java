/*
 * Tracks usage counts per key and reports to a status bar panel. The busy flag changes only when
 * overall activity flips, and the title and tooltip come from the first active key in list order.
 * With keys [A, B], raising A from 0 to 1 calls setBusy(true) and shows A. Then raising B changes
 * nothing shown, and dropping A to 0 shows B. Finally dropping B gives setBusy(false) and leaves
 * the last title in place.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ItemStateTracker {

    private final Map states;
    private final StatusBarPanel listener;
    private final List keys;

    /**
     * Only keys in this list get a state, and their order sets display priority.
     */
    public ItemStateTracker(final StatusBarPanel panel, final List trackedKeys) {
        listener = panel;
        keys = trackedKeys;
        states = new HashMap();
        for(final Object key : keys)
            states.put(key, new ItemState());
    }

    /**
     * Counts can go below zero when decrements outnumber increments; such keys count as inactive.
     */
    public void adjustUsage(final boolean increment, final Object key) {
        final Boolean status;
        ItemState state = null;

        synchronized(this) {
            final boolean initialActive = countActive(states) > 0;
            ((ItemState)Preconditions.checkNotNull(states.get(key))).usageCount += (increment ? 1 : -1);
            final boolean currentActive = countActive(states) > 0;

            // Only report a busy change when the overall activity actually flips.
            if(!initialActive && currentActive) {
                status = Boolean.TRUE;
            } else if(initialActive && !currentActive) {
                status = Boolean.FALSE;
            } else {
                status = null;
            }

            state = findActiveState();
        }

        // Panel calls run after the lock is released, from values captured inside it.
        if(status != null)
            listener.setBusy(status.booleanValue());

        if(state != null) {
            listener.setCloneStatus(state.title);
            listener.setTooltip(state.tooltip);
        }
    }

    /**
     * The panel is updated only while some key is active, and then shows that key's title, which
     * may belong to another key.
     */
    public void setTitle(final String title, final Object key) {
        ItemState state = null;

        synchronized(this) {
            ((ItemState)Preconditions.checkNotNull(states.get(key))).title = title;
            state = findActiveState();
        }

        if(state != null) {
            listener.setCloneStatus(state.title);
            listener.setTooltip(state.tooltip);
        }
    }

    public void setTooltip(final String tooltip, final Object key) {
        ItemState state = null;

        synchronized(this) {
            ((ItemState)Preconditions.checkNotNull(states.get(key))).tooltip = tooltip;
            state = findActiveState();
        }

        if(state != null) {
            listener.setCloneStatus(state.title);
            listener.setTooltip(state.tooltip);
        }
    }

    private ItemState findActiveState() {
        for(final Object key : keys) {
            final ItemState state = (ItemState)states.get(key);
            if(state.usageCount > 0)
                return state;
        }

        return null;
    }

    /**
     * Scans every entry; only whether the result is above zero is used.
     */
    private static int countActive(final Map states) {
        int count = 0;
        for(final Object key : states.keySet()) {
            final ItemState state = (ItemState)states.get(key);
            if(state.usageCount > 0)
                ++count;
        }

        return count;
    }
}
