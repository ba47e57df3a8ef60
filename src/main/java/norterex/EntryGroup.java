package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The file entries that a change node lists together, in their order.
 */
final class EntryGroup {
    @NotNull
    private final List<FileEntry> entries;

    EntryGroup(@NotNull List<FileEntry> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    @NotNull
    public List<FileEntry> getEntries() {
        return entries;
    }
}
