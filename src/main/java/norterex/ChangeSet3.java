/*
 * Holds five lists of changed items and a conflict-mode flag, all fixed at construction. Each list
 * is wrapped read-only, and a null list becomes an empty list, so the getters never return null.
 * getActiveItems returns the conflict list in conflict mode and the added list otherwise.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class ChangeSet3 {
    /**
     * A shared instance with conflict mode off and every list empty, so getActiveItems on it
     * returns an empty list.
     */
    public static final ChangeSet3 EMPTY = new ChangeSet3(false, null, null, null, null, null);
    private final List addedItems;
    private final List removedItems;
    private final List modifiedItems;
    private final List conflictItems;
    private final List ignoredItems;
    private final boolean conflictMode;

    public ChangeSet3(boolean isConflictMode, List addedFiles, List removedFiles, List modifiedFiles, List conflictingFiles, List ignoredFiles) {
        this.conflictMode = isConflictMode;
        this.addedItems = copyList(addedFiles);
        this.removedItems = copyList(removedFiles);
        this.modifiedItems = copyList(modifiedFiles);
        this.conflictItems = copyList(conflictingFiles);
        this.ignoredItems = copyList(ignoredFiles);
    }

    @NotNull
    public List getAddedItems() {
        return this.addedItems;
    }

    @NotNull
    public List getConflictItems() {
        return this.conflictItems;
    }

    public boolean isConflictMode() {
        return this.conflictMode;
    }

    @NotNull
    public List getActiveItems() {
        if (!this.isConflictMode()) {
            return this.getAddedItems();
        } else {
            return this.getConflictItems();
        }
    }

    @NotNull
    private static List copyList(List list) {
        // Wraps the list rather than copying it, so later changes to the caller's list still show
        // through the read-only view.
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }
}
