/*
 * Loads one level of a git tree into a map from name to entry, lets an edit select, change, add
 * and remove entries one at a time, and writes the result back as a new git tree. A typical cycle
 * is select or next, then setEntry, createEntry, setProperty or changes on the selected snapshot,
 * then applyEntry. applyEntry compares the entry with what remember stored at selection time to
 * decide whether the directory changed. The executable bit travels as an svn:executable property
 * between reading and writing.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.TreeFormatter;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * One directory of a tree that an edit changes: its entries by name, the entry selected for
 * editing, and the git tree that its entries make. An entry that is selected and changed only
 * counts once applyEntry puts it back; an empty entry applied removes the name.
 */
public final class TreeEditDirectory {
    @NotNull
    private final EolConverter repository;
    /**
     * Maps each name to its Snapshot and holds only this level; a subdirectory is an entry of kind
     * TREE whose object is its tree id.
     */
    private final Map entries = new HashMap();
    @Nullable
    private String currentName;
    @NotNull
    private Snapshot current = Snapshot.EMPTY;
    /**
     * Iterator over the sorted copy that rewind makes; null until the first rewind.
     */
    @Nullable
    private Iterator walk;
    @Nullable
    private NodeContentStream content;
    /**
     * Only ever set to true and never reset, so once true it stays true for this directory's life.
     */
    private boolean changed;
    /** The object and kind of the selected entry when it was selected, to tell whether it changed. */
    @Nullable
    private Commit selectedObject;
    @Nullable
    private EntryType selectedState;
    /**
     * Set by setProperty when svn:executable is added or removed, because that flips the file mode
     * without touching the object id or the kind.
     */
    private boolean selectedModeChanged;

    /**
     * The directory holds the entries of the given tree, or none when it is null.
     */
    @SneakyThrows
    public TreeEditDirectory(@NotNull EolConverter repository, @Nullable Commit tree) {
        this.repository = repository;
        if (tree == null) {
            return;
        }
        final TreeWalk treeWalk = new TreeWalk(repository.getRepository());
        try {
            treeWalk.addTree(tree.getObjectId());
            // Non-recursive, so only this directory's own names are read and each subtree stays a
            // single TREE entry.
            treeWalk.setRecursive(false);
            while (treeWalk.next()) {
                final String name = treeWalk.getNameString();
                final EntrySnapshot entry = new EntrySnapshot(name, Commit.of(treeWalk.getObjectId(0)), toEntryType(treeWalk.getFileMode(0)), true);
                if (treeWalk.getFileMode(0) == FileMode.EXECUTABLE_FILE) {
                    // Keeps the executable mode as an svn:executable property so that toFileMode
                    // writes EXECUTABLE_FILE again; without it, an unedited executable would come
                    // back as a regular file.
                    entry.getChildren().put("svn:executable", SVNPropertyValue.create("*"));
                }
                entries.put(name, entry);
            }
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            treeWalk.release();
        }
    }

    /**
     * Selects the entry of the name for editing; a name the directory doesn't hold selects the
     * empty entry.
     */
    public void select(@NotNull String name) {
        currentName = name;
        final Snapshot entry = (Snapshot) entries.get(name);
        current = entry != null ? entry : Snapshot.EMPTY;
        // Stores the selected entry's object and kind so that applyEntry can tell an edited entry
        // from an untouched one.
        remember();
    }

    /** The entry selected for editing. */
    @NotNull
    public Snapshot getSnapshot() {
        return current;
    }

    public void setEntry(@NotNull Snapshot entry) {
        // Does not call remember, so applyEntry still compares against the entry as it was
        // selected.
        current = entry;
    }

    /** Selects a new entry, of no kind yet, under the selected name. */
    public void createEntry() {
        final EntrySnapshot entry = new EntrySnapshot();
        // Takes the selected name; after rewind, or past the walk's end, that name is null and
        // applyEntry ignores the entry.
        entry.setName(currentName);
        current = entry;
    }

    /**
     * Puts the selected entry into the directory under the selected name, or removes the name when
     * the entry is empty.
     */
    public void applyEntry() {
        if (currentName == null) {
            return;
        }
        // Removing a name the directory doesn't hold counts as no change.
        if (current.isEmptyState()) {
            if (entries.remove(currentName) != null) {
                changed = true;
            }
        } else {
            final Object previous = entries.put(currentName, current);
            // Counts as a change when a different snapshot replaces the entry, or the same
            // snapshot now has another object id, another kind or a toggled executable bit. E.g.
            // selecting "a" with object X and then setting Y on that same snapshot makes previous
            // == current, but X differs from Y, so changed becomes true.
            changed |= previous != current || !Objects.equals(selectedObject, current.getObjectId()) || selectedState != current.getState() || selectedModeChanged;
        }
        // Records the applied entry again, so applying a second time without edits adds no change.
        remember();
    }

    /** Starts a walk over the entries in tree order; next selects each in turn. */
    public void rewind() {
        // The walk runs over a sorted copy, so puts and removes during the walk don't disturb the
        // iterator.
        final List sorted = new ArrayList(entries.values());
        Collections.sort(sorted, Snapshot.ORDER);
        walk = sorted.iterator();
        // Clears the selection, so an applyEntry between rewind and the first next does nothing.
        currentName = null;
        current = Snapshot.EMPTY;
    }

    /** Selects the next entry of the walk; past the last one the empty entry is selected. */
    public void next() {
        if (walk != null && walk.hasNext()) {
            current = (Snapshot) walk.next();
            currentName = current.getName();
        } else {
            currentName = null;
            current = Snapshot.EMPTY;
        }
        remember();
    }

    private void remember() {
        selectedObject = current.getObjectId();
        selectedState = current.getState();
        selectedModeChanged = false;
    }

    /**
     * Sets or, for a null value, removes an SVN property of the selected entry. The empty entry
     * takes none.
     */
    public void setProperty(@NotNull String name, @Nullable SVNPropertyValue value) {
        if (current.isEmptyState()) {
            return;
        }
        // True exactly when the bit flips: removing the property while it is present (true ==
        // true) or setting it while it is absent (false == false). Setting it again when present,
        // or removing it when absent, leaves the flag as it was.
        if ("svn:executable".equals(name) && (value == null) == current.getChildren().containsKey(name)) {
            selectedModeChanged = true;
        }
        if (value == null) {
            current.getChildren().remove(name);
        } else {
            current.getChildren().put(name, value);
        }
    }

    /**
     * The content of the selected entry, read from the repository; empty for an entry without an
     * object. It stays open until closeContent.
     */
    @NotNull
    public NodeContentStream getContent() {
        closeContent();
        final Commit node = current.getObjectId();
        // Closing the previous stream first keeps at most one stream open for each directory.
        content = node != null ? NodeContentStream.fromRepository(repository, node) : NodeContentStream.EMPTY;
        return content;
    }

    public void closeContent() {
        if (content != null) {
            content.close();
            content = null;
        }
    }

    /** Whether an entry was put or removed since the directory was read. */
    public boolean isChanged() {
        return changed;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Writes the entries as a git tree and returns its id. A file whose content never arrived is
     * written empty, and svn:executable makes a file executable.
     */
    @NotNull
    @SneakyThrows
    public Commit getResultNode() {
        final List sorted = new ArrayList(entries.values());
        // TreeFormatter writes entries in the order they are appended, so they are sorted first by
        // Snapshot.ORDER.
        Collections.sort(sorted, Snapshot.ORDER);
        final ObjectInserter inserter = repository.getRepository().newObjectInserter();
        try {
            final TreeFormatter formatter = new TreeFormatter();
            for (Object item : sorted) {
                final Snapshot entry = (Snapshot) item;
                final Commit node = entry.getObjectId();
                // An entry without an object gets the empty blob, inserted into the repository, so
                // its file is written empty.
                final ObjectId id = node != null ? node.getObjectId() : inserter.insert(Constants.OBJ_BLOB, new byte[0]);
                formatter.append(entry.getName(), toFileMode(entry), id);
            }
            final ObjectId tree = inserter.insert(formatter);
            // Flushes before release so that the inserted blobs and tree are written by the time
            // the id is returned.
            inserter.flush();
            // Leaves the entries and the changed flag as they are, so calling this again returns
            // the same id.
            return Commit.of(tree);
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            inserter.release();
        }
    }

    @NotNull
    private static EntryType toEntryType(@NotNull FileMode mode) {
        if (mode == FileMode.TREE) {
            return EntryType.TREE;
        }
        if (mode == FileMode.SYMLINK) {
            return EntryType.SYMLINK;
        }
        if (mode == FileMode.GITLINK) {
            return EntryType.GITLINK;
        }
        // Regular and executable files both become FILE; the constructor keeps the executable bit
        // as a property instead.
        return EntryType.FILE;
    }

    @NotNull
    private static FileMode toFileMode(@NotNull Snapshot entry) {
        switch (entry.getState()) {
            case TREE:
                return FileMode.TREE;
            case SYMLINK:
                return FileMode.SYMLINK;
            case GITLINK:
                return FileMode.GITLINK;
            default:
                // FILE and any other kind end up here, and the property alone decides between an
                // executable and a regular file.
                return entry.getChildren().containsKey("svn:executable") ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE;
        }
    }
}
