/*
 * Compares any number of trees by walking them in step. walk resets the cursors to the roots.
 * walkDirectory groups the entries of all cursors by name, and for each name whose entries differ
 * it raises onBeforeChange, descends if any tree holds a directory there, then raises
 * onAfterChange. descend swaps cursors and currentPath for the child directory's and restores them
 * afterwards, so the two fields always describe the directory being listed. Events below a
 * directory therefore arrive between that directory's before and after events.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks several git trees side by side. At each path where the trees hold different entries the
 * listeners are told, before and after the walk descends into the directories there; paths where
 * all trees agree are skipped with everything below them.
 */
public class MultiTreeWalk {
	/** The cursor of each tree on the directory the walk is in, in the order of the trees. */
	protected final List cursors = new ArrayList();
	/** The path of the directory the walk is in, or of the one it is about to descend into. */
	protected String currentPath = "";

	/**
	 * One root cursor per added tree, kept apart from cursors so every walk starts again from the
	 * top.
	 */
	private final List roots = new ArrayList();
	private final List listeners = new ArrayList();

	/**
	 * Adds the git tree as the next tree of the walk; a null tree holds nothing.
	 */
	public void addTree(@NotNull EolConverter repository, @Nullable Commit tree) {
		roots.add(new TreeReader.Directory(repository, tree, null));
	}

	public int getTreeCount() {
		return roots.size();
	}

	public void addListener(@NotNull WalkListener listener) {
		listeners.add(listener);
	}

	public void walk() throws RepoException {
		cursors.clear();
		cursors.addAll(roots);
		currentPath = "";
		walkDirectory();
	}

	/**
	 * The cursor of tree i on the directory at currentPath, stepped down to from the tree's cursor
	 * on its parent; skipEntries when the tree holds no directory there, which gives an empty one.
	 */
	protected TreeCursor createCursor(int i, boolean skipEntries) {
		// The name is set on the parent only for this lookup and cleared right after, so it does
		// not stay on the parent cursor when that cursor is used again.
		final TreeReader.Directory parent = (TreeReader.Directory) cursors.get(i);
		if (!skipEntries) {
			parent.setName(SvnPathUtils.getName(currentPath));
			final TreeCursor child = parent.getNext();
			parent.setName(null);
			if (child != null) {
				return child;
			}
		}
		// Reached when the tree holds no directory here or the lookup found none, so the nested
		// walk sees this tree as empty and reports everything the other trees hold below this
		// path.
		return parent.emptyChild();
	}

	private void walkDirectory() {
		final int count = cursors.size();
		// The entries of all trees by name; a tree that lacks a name holds EMPTY there.
		final Map byName = new TreeMap();
		for (int i = 0; i < count; i++) {
			final TreeReader.Directory cursor = (TreeReader.Directory) cursors.get(i);
			// A missing cursor adds nothing, so that tree's slot stays EMPTY for every name.
			if (cursor == null) {
				continue;
			}
			for (Snapshot entry : cursor.getEntries()) {
				WalkedTreeEntry[] entries = (WalkedTreeEntry[]) byName.get(entry.getName());
				if (entries == null) {
					entries = new WalkedTreeEntry[count];
					Arrays.fill(entries, WalkedTreeEntry.EMPTY);
					byName.put(entry.getName(), entries);
				}
				entries[i] = toEntry(entry);
			}
		}
		// Read once, so the paths in this loop are built from this directory even while descend
		// changes currentPath.
		final String directoryPath = currentPath;
		// The TreeMap yields names in natural String order, so events for one directory come
		// sorted by name.
		for (Object o : byName.entrySet()) {
			final Map.Entry named = (Map.Entry) o;
			final WalkedTreeEntry[] entries = (WalkedTreeEntry[]) named.getValue();
			// For example, a file with the same id in every tree is skipped, while a directory
			// with id X in one tree and Y in another is reported and walked.
			if (allSame(entries)) {
				continue;
			}
			final String path = SvnPathUtils.append(directoryPath, (String) named.getKey());
			final WalkEvent event = new WalkEvent(path, entries);
			for (Object listener : listeners) {
				((WalkListener) listener).onBeforeChange(event);
			}
			if (holdsTree(entries)) {
				descend(path, entries);
			}
			for (Object listener : listeners) {
				((WalkListener) listener).onAfterChange(event);
			}
		}
	}

	private void descend(@NotNull String path, @NotNull WalkedTreeEntry[] entries) {
		final List parents = new ArrayList(cursors);
		final String parentPath = currentPath;
		currentPath = path;
		final List children = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			// A tree whose entry is missing here, or is not a directory, gets an empty cursor. So
			// a file in tree 0 and a directory in tree 1 make every entry under that directory
			// show as missing from tree 0.
			final boolean isTree = !entries[i].isEmptyState() && entries[i].getState() == EntryType.TREE;
			children.add(createCursor(i, !isTree));
		}
		// The children replace the cursors only for the nested walk; the saved parents and path
		// are put back afterwards, which the caller's loop relies on.
		cursors.clear();
		cursors.addAll(children);
		walkDirectory();
		cursors.clear();
		cursors.addAll(parents);
		currentPath = parentPath;
	}

	@NotNull
	private static WalkedTreeEntry toEntry(@NotNull Snapshot entry) {
		final EntryType state;
		// Anything other than a tree, symlink or gitlink counts as a file.
		switch (entry.getState()) {
			case TREE:
				state = EntryType.TREE;
				break;
			case SYMLINK:
				state = EntryType.SYMLINK;
				break;
			case GITLINK:
				state = EntryType.GITLINK;
				break;
			default:
				state = EntryType.FILE;
		}
		final Commit id = entry.getObjectId();
		// TreeEditDirectory marks an executable file with the svn:executable property.
		return new WalkedTreeEntry(state, id != null ? Shas.wrap(id.getObjectId()) : null, entry.getChildren().containsKey("svn:executable"));
	}

	/**
	 * Compares every entry with the first; an array of zero or one entries always counts as all
	 * the same.
	 */
	private static boolean allSame(@NotNull WalkedTreeEntry[] entries) {
		for (int i = 1; i < entries.length; i++) {
			if (!sameEntry(entries[0], entries[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean sameEntry(@NotNull WalkedTreeEntry a, @NotNull WalkedTreeEntry b) {
		// An empty slot equals only another empty slot, so an entry present in just some trees is
		// always a change.
		if (a.isEmptyState() || b.isEmptyState()) {
			return a.isEmptyState() && b.isEmptyState();
		}
		// Otherwise the kind, the isTracked flag and the object id must all match.
		return a.getState() == b.getState() && a.isTracked() == b.isTracked()
				&& a.getObjectId().getSha().equals(b.getObjectId().getSha());
	}

	private static boolean holdsTree(@NotNull WalkedTreeEntry[] entries) {
		for (WalkedTreeEntry entry : entries) {
			if (!entry.isEmptyState() && entry.getState() == EntryType.TREE) {
				return true;
			}
		}
		return false;
	}
}
