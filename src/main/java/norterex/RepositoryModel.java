/*
 * The contract between the index editor and its data. It offers three StyledTextContent documents
 * (HEAD, index, working tree), dirty flags for the two editable sides, navigation and moving of
 * changes between index and working tree, and a layout mode. Implementations keep the dirty flags
 * as callers set them, and reload rereads both editable texts.
 */
package norterex;

import org.eclipse.swt.custom.StyledTextContent;
import org.jetbrains.annotations.NotNull;

/**
 * The index editor's model: the staged and working-tree texts side by side, the revisions it
 * compares, and whether edits are allowed.
 */
public interface RepositoryModel
{
    /**
     * Nothing in this interface enforces the flag; it only reports whether the implementation
     * allows edits.
     */
    boolean isReadOnly();

    /**
     * The edited file, relative to the repository root.
     */
    @NotNull
    FilePath getPath();

    /**
     * The text of the file in HEAD.
     */
    @NotNull
    StyledTextContent getHeadDocument();

    /**
     * The text as staged in the index.
     */
    @NotNull
    StyledTextContent getIndexDocument();

    /**
     * The text of the file in the working tree.
     */
    @NotNull
    StyledTextContent getWorkingTreeDocument();

    /**
     * Marks the staged text as edited since it was read, or as saved.
     */
    void setIndexDirty(boolean dirty);

    /**
     * Marks the working-tree text as edited since it was read, or as saved.
     */
    void setWorkingDirty(boolean dirty);

    /**
     * Shows the given revision on its side of the editor.
     */
    void selectRevision(Object revision);

    /**
     * Which contents the editor shows, and where.
     */
    @NotNull
    LayoutMode getLayoutMode();

    /**
     * Pairs with getLayoutMode; the mode must not be null.
     */
    void setLayoutMode(@NotNull LayoutMode mode);

    /**
     * Moves to the next (forward) or previous difference between the index and the working-tree
     * text.
     */
    void jumpToChange(boolean forward);

    /**
     * Moves the change at the caret from the index text to the working-tree text (toWorkingTree),
     * or back.
     */
    void moveChange(boolean toWorkingTree);

    /**
     * Reads the index and the working-tree text again.
     */
    void reload();

    /**
     * The repository of the edited file.
     */
    @NotNull
    LocalRepository getRepository();
}
