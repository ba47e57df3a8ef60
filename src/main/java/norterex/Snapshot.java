/*
 * A mutable entry with a name, object id, tracked flag, state, and child and entry maps. EMPTY
 * represents a missing entry, EMPTY_MAP is a shared empty map, and ORDER is a comparator for
 * entries.
 */
package norterex;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public interface Snapshot {
    Map EMPTY_MAP = Collections.emptyMap();
    Snapshot EMPTY = new EmptySnapshot();
    Comparator ORDER = new EntryComparator();

    String getName();

    Commit getObjectId();

    boolean isTracked();

    EntryType getState();

    boolean isEmptyState();

    Map getChildren();

    Map getEntries();

    void setItems(List containers);

    void setName(String name);

    void setTracked(boolean tracked);

    void setState(EntryType state);

    void setObjectId(Commit objectId);

    Snapshot asSnapshot();
}
