/*
 * A mutable holder for one tree entry during an edit. Setters change the name, object, kind and
 * tracked flag in place. The property and entry maps are handed out directly so callers can fill
 * them. A snapshot made by the no-argument constructor has no name and stays MISSING until
 * setState.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tree entry that an edit can change: its name, object, kind and tracked flag, its SVN
 * properties (getChildren) and, for a directory, its entries by name. It counts as empty while
 * its kind is MISSING.
 */
final class EntrySnapshot implements Snapshot {
    private String name;
    @Nullable
    private Commit objectId;
    private boolean tracked;
    @NotNull
    private EntryType state = EntryType.MISSING;
    /**
     * Both maps are raw and returned as they are, so changes made through the getters become the
     * snapshot's own state.
     */
    private final Map properties = new HashMap();
    private final Map entries = new HashMap();

    EntrySnapshot() {
    }

    EntrySnapshot(String name, @Nullable Commit objectId, @NotNull EntryType state, boolean tracked) {
        this.name = name;
        this.objectId = objectId;
        this.state = state;
        this.tracked = tracked;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Commit getObjectId() {
        return objectId;
    }

    public boolean isTracked() {
        return tracked;
    }

    @NotNull
    public EntryType getState() {
        return state;
    }

    public boolean isEmptyState() {
        return state == EntryType.MISSING;
    }

    @NotNull
    public Map getChildren() {
        return properties;
    }

    @NotNull
    public Map getEntries() {
        return entries;
    }

    /** Replaces the entries with the given ones, by name. */
    public void setItems(@NotNull List containers) {
        // The old entries are dropped first, and of items with the same name the last one wins.
        entries.clear();
        for (Object item : containers) {
            // Each item must be a Snapshot, or the cast fails.
            final Snapshot entry = (Snapshot) item;
            entries.put(entry.getName(), entry);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public void setState(@NotNull EntryType state) {
        this.state = state;
    }

    public void setObjectId(@Nullable Commit objectId) {
        this.objectId = objectId;
    }

    /**
     * Returns the object itself, not a copy, so changes through the result change this entry.
     */
    public Snapshot asSnapshot() {
        return this;
    }
}
