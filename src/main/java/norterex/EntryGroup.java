/*
 * Holds an immutable copy of the projects, so later changes to the list passed in do not affect
 * the group.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The projects that a change node lists together, in their order.
 */
final class EntryGroup {
    @NotNull
    private final List<FileSetHolder> entries;

    EntryGroup(@NotNull List<FileSetHolder> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    @NotNull
    public List<FileSetHolder> getEntries() {
        return entries;
    }
}
