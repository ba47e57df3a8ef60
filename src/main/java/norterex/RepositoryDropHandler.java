/*
 * Drag-and-drop for the repository tree, acting as both drag source and drop target through SWT
 * FileTransfer. A drag collects the repositories behind the selected nodes and exports their
 * absolute directory paths. A drop reads directory paths, opens each as a repository, moves it
 * into the group under the drop point, and selects the moved repositories. While an internal drag
 * is active, dragOver allows a drop only if it would change some repository's group. External
 * drops need at least one real directory unless the platform allows lenient drops. install
 * attaches the handler to the tree view.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

final class RepositoryDropHandler implements DragSourceListener, DropTargetListener {
	private static final FileTransfer fileTransfer = FileTransfer.getInstance();

	private final RepositoryManager repositories;
	private final RepositoryFinder2 factory;
	private final TreeViewHolder treeViewer;
	private final RepositoryTreeTable repositoryView;

	/**
	 * Holds Repository4 objects during a drag started in this tree and is empty otherwise.
	 * dragOver uses it to tell an internal move from an external import.
	 */
	private Set draggedRepositories;

	public RepositoryDropHandler(final RepositoryManager repositories, final RepositoryFinder2 factory, final TreeViewHolder treeViewer, final RepositoryTreeTable repositoryView) {
		if (repositories == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (factory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (treeViewer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (repositoryView == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

		draggedRepositories = Collections.emptySet();

		this.repositories = repositories;
		this.factory = factory;
		this.treeViewer = treeViewer;
		this.repositoryView = repositoryView;
	}

	public void dragStart(final DragSourceEvent event) {
		treeViewer.getView().beginDragOperation();

		// Only nodes backed by a repository count, so group nodes in the selection are skipped.
		draggedRepositories = new HashSet();
		for (Object o : treeViewer.getSelectedNodes()) {
			final RepoNode node = (RepoNode) o;
			final Repository4 repo = node.getCommitItem();
			if (repo != null) {
				draggedRepositories.add(repo);
			}
		}

		// A selection with no repositories cancels the drag, and the view's drag state follows
		// that result.
		event.doit = draggedRepositories.size() > 0;
		treeViewer.getView().setDragActive(event.doit);
	}

	public void dragSetData(final DragSourceEvent event) {
		// Other transfer types get no data and the request is refused.
		if (!fileTransfer.isSupportedType(event.dataType)) {
			event.doit = false;
			return;
		}

		final String[] files = new String[draggedRepositories.size()];
		int i = 0;
		for (Iterator iterator = draggedRepositories.iterator(); iterator.hasNext(); ) {
			final Repository4 repo = (Repository4) iterator.next();
			files[i++] = repo.getAbsoluteDirectory().getAbsolutePath();
		}

		Arrays.sort(files, new DragPathComparator(this));

		event.data = files;
	}

	public void dragFinished(final DragSourceEvent event) {
		// Resetting to empty makes later drags from outside be treated as imports again.
		draggedRepositories = Collections.emptySet();
		treeViewer.getView().setDragActive(false);
	}

	public void dragEnter(final DropTargetEvent event) {
		event.detail = DND.DROP_NONE;
		// Entering is accepted for file data when the platform is lenient or at least one dropped
		// path is an existing directory.
		if (fileTransfer.isSupportedType(event.currentDataType) && (Platform.isLenientDrop() || getDroppedDirectories(event.currentDataType).size() > 0)) {
			event.detail = DND.DROP_MOVE;
		}

		treeViewer.getView().setDropActive(event.detail != DND.DROP_NONE);
	}

	public void dragOver(final DropTargetEvent event) {
		event.feedback = DND.FEEDBACK_SCROLL;

		// ignore drop outside of tree
		if (event.item == null) {
			return;
		}

		boolean allow = false;

		final RepoNode target = (RepoNode) treeViewer.getNode((TreeItem) event.item);
		// nodes without an item do not accept drops
		if (target == null || target.getItem() != null) {
			if (!draggedRepositories.isEmpty()) {
				// move mode of repository manager view (i.e. internally) ...
				final RepositoryGroup targetGroup = target != null ? getTargetRepository(target) : null;

				for (Object draggedRepository : draggedRepositories) {
					final Repository4 draggedRepo = (Repository4) draggedRepository;
					// Allowed as soon as one dragged repository lies in a different group. For
					// example, dragging only repository A of group G onto a node of group G leaves
					// DROP_NONE. Dragging A together with B from group H allows the move.
					if (repositories.getGroup(draggedRepo) != targetGroup) {
						allow = true;
						break;
					}
				}
			} else if (fileTransfer.isSupportedType(event.currentDataType)) {
				// import mode ...
				allow = Platform.isLenientDrop() || getDroppedDirectories(event.currentDataType).size() > 0;
			}
		}

		if (allow) {
			event.detail = DND.DROP_MOVE;
			event.feedback |= DND.FEEDBACK_SELECT;
		} else {
			event.detail = DND.DROP_NONE;
		}
	}

	@Override
	public void dropAccept(final DropTargetEvent event) {
	}

	public void dragLeave(final DropTargetEvent event) {
		treeViewer.getView().setDropActive(false);
	}

	public void dragOperationChanged(final DropTargetEvent event) {
	}

	@Override
	public void drop(final DropTargetEvent event) {
		treeViewer.getView().setDropActive(false);

		// Paths come from the transfer data even for internal drags, because dragSetData exported
		// them as absolute directory paths.
		final Set repositories = getDroppedDirectories(event.currentDataType);
		if (repositories.isEmpty()) {
			event.detail = DND.DROP_NONE;
			return;
		}

		event.detail = DND.DROP_LINK;

		Object item = event.item;

		final RepoNode node = (item instanceof TreeItem) ? (RepoNode) treeViewer.getNode((TreeItem) item) : null;
		// Dropping outside any node gives a null target group.
		final RepositoryGroup targetGroup = node != null ? getTargetRepository(node) : null;

		final Set moved = new HashSet();
		for (Object rep : repositories) {
			final File f = (File) rep;

			// Each directory is opened through the repository finder and then regrouped. The set
			// of moved repositories drives the selection afterwards.
			final Repository4 repo = this.repositories.openRepository(f, factory);
			this.repositories.moveRepositoryToGroup(repo, targetGroup);
			moved.add(repo);
		}

		repositoryView.selectRepositories(moved);
	}

	public void install() {
		final TreeView t = treeViewer.getView();
		// The drag source offers only move, while the drop target accepts both move and link.
		t.addDragSupport(DND.DROP_MOVE, new Transfer[]{fileTransfer}, this);
		t.addDropSupport(DND.DROP_MOVE | DND.DROP_LINK, new Transfer[]{fileTransfer}, this);
	}

	/**
	 * A group node gives its own group, and a repository node gives its repository's group. Any
	 * other node resolves the repository at its root, which must exist or the null check throws.
	 */
	private RepositoryGroup getTargetRepository(final RepoNode target) {
		RepositoryGroup group = target.getFileItem();
		if (group == null) {
			Repository4 repo = target.getCommitItem();
			if (repo == null) {
				repo = (Repository4) Preconditions.checkNotNull(target.findRepoRoot().getCommitItem());
			}
			group = repositories.getGroup(repo);
		}
		return group;
	}

	/**
	 * Returns an empty set when the transfer data is not a String array. Paths that are not
	 * existing directories are dropped.
	 */
	private Set getDroppedDirectories(final TransferData currentDataType) {
		final Object o = fileTransfer.nativeToJava(currentDataType);
		if (!(o instanceof String[])) {
			return Collections.emptySet();
		}

		final Set rep = new HashSet();
		for (final String name : (String[]) o) {
			final File f = new File(name);
			if (f.isDirectory()) {
				rep.add(f);
			}
		}
		return rep;
	}
}
