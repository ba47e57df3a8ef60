package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A position in one tree of a tree walk or a tree read: the file selected in its directory, and
 * the cursors of the directories below it.
 */
public interface TreeCursor {
    /** Selects the file of the name in the cursor's directory; null clears the selection. */
    void selectFile(@Nullable String name);

    /** The entry of the selected file. */
    @NotNull
    Snapshot getSnapshot();

    /** The content of the selected file. */
    @NotNull
    NodeContentStream getState();

    /** Sets the name that getNext steps down to; null clears it. */
    void setName(@Nullable String name);

    /** The cursor of the directory entry of the name set, or null when there is none. */
    @Nullable
    TreeCursor getNext();

    /** The cursor of the subtree that the walk is in, which getNext starts from. */
    @Nullable
    TreeCursor getSubtree();
}
