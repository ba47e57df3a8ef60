/*
 * Holds exactly one of three kinds of child. Each public constructor sets one field and leaves the
 * other two null, so a caller finds the kind by checking which getter returns non-null. The fields
 * are final and never change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One child of a change group: a nested group, a list of entries or a single entry.
 */
final class ChangeNode {
    @Nullable
    private final ChangeGroup childGroup;
    @Nullable
    private final EntryGroup entryList;
    @Nullable
    private final FileSetHolder entry;

    ChangeNode(@NotNull ChangeGroup childGroup) {
        this(childGroup, null, null);
    }

    ChangeNode(@NotNull EntryGroup entryList) {
        this(null, entryList, null);
    }

    ChangeNode(@NotNull FileSetHolder entry) {
        this(null, null, entry);
    }

    /**
     * The only place the fields are set; each public constructor passes its single argument and
     * two nulls.
     */
    private ChangeNode(@Nullable ChangeGroup childGroup, @Nullable EntryGroup entryList, @Nullable FileSetHolder entry) {
        this.childGroup = childGroup;
        this.entryList = entryList;
        this.entry = entry;
    }

    @Nullable
    public ChangeGroup getChildGroup() {
        return childGroup;
    }

    @Nullable
    public EntryGroup getEntryList() {
        return entryList;
    }

    @Nullable
    public FileSetHolder getEntry() {
        return entry;
    }
}
