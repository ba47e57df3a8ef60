/*
 * Represents an absent entry. It reports a missing, untracked and empty state, with no object id
 * and empty maps. It ignores every setter and returns itself as a snapshot.
 */
package norterex;

import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

final class EmptySnapshot implements Snapshot {
    public String getName() {
        // It has no name, so asking for one throws UnsupportedOperationException instead of
        // returning null.
        throw new UnsupportedOperationException();
    }

    public Commit getObjectId() {
        return null;
    }

    public boolean isTracked() {
        return false;
    }

    @NotNull
    public EntryType getState() {
        return EntryType.MISSING;
    }

    public boolean isEmptyState() {
        return true;
    }

    @NotNull
    public Map getChildren() {
        return EMPTY_MAP;
    }

    @NotNull
    public Map getEntries() {
        return EMPTY_MAP;
    }

    public void setItems(@NotNull List containers) {
    }

    public void setName(String name) {
    }

    public void setTracked(boolean flag) {
    }

    public void setState(EntryType state) {
    }

    public void setObjectId(Commit commit) {
    }

    public Snapshot asSnapshot() {
        return this;
    }
}
