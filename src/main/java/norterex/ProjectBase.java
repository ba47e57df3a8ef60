/*
 * Concrete windows supply getStatusArea and refreshRepositories. The base keeps the menu models
 * added during setup and a selected flag that applySelected sets and isStored reads. It also keeps
 * one anonymous ProjectState whose isDefault asks getStatusArea on every call. The state's
 * listeners are held in a copy-on-write list, which the state adds to and removes from.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of a project window: a task owner showing repositories, with the menu sections it fills,
 * whether its project is kept selected, and its view state, which is the default one while its
 * status area shows no open repository and which takes the listeners of the page's operations.
 */
public abstract class ProjectBase extends TaskOwner {

	@NotNull
	private final List<ToolsMenuModel> menuModels = new ArrayList<ToolsMenuModel>();
	/**
	 * Changed only through applySelected, and false until the first call.
	 */
	private boolean selected;
	@NotNull
	private final List<RepositoryListener> stateListeners = new CopyOnWriteArrayList<RepositoryListener>();
	@NotNull
	private final ProjectState state = new ProjectState() {
		@Override
		public boolean isDefault() {
			// True exactly while getStatusArea answers DEFAULT, which per its documentation means
			// no repository is open and idle.
			return getStatusArea() == StatusArea.DEFAULT;
		}

		@Override
		public void addListener(@NotNull RepositoryListener listener) {
			// Duplicates are kept: adding a listener twice stores it twice, and each remove takes
			// out only its first occurrence.
			stateListeners.add(listener);
		}

		@Override
		public void removeListener(@NotNull RepositoryListener listener) {
			stateListeners.remove(listener);
		}
	};

	/**
	 * A project window is opened on the active window's context (owner) but is a top-level window,
	 * not a child of that window's shell: closing that window leaves it open, and Escape, which
	 * closes a child shell, doesn't close it.
	 */
	protected ProjectBase(@Nullable ActionContext owner) {
		super(null);
	}

	/**
	 * What the window's status area shows: ACTIVE while repositories are open and idle, DEFAULT
	 * otherwise.
	 */
	@NotNull
	protected abstract StatusArea getStatusArea();

	/**
	 * Drops what the window shows of its repositories.
	 */
	public abstract void refreshRepositories();

	/**
	 * Adds the sections of a menu that this window fills when its menus are built.
	 */
	protected final void addMenuModel(@NotNull ToolsMenuModel model) {
		menuModels.add(model);
	}

	protected final void applySelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Whether the project of this window is kept, as its selection was last applied.
	 */
	public boolean isStored() {
		return selected;
	}

	/**
	 * The view state: the default one while the status area shows no open repository.
	 */
	@NotNull
	public ProjectState getState() {
		return state;
	}

	/**
	 * Brings the window to the front, restoring it when it is minimized.
	 */
	public void activate() {
		// A disposed shell can't be shown again, so activating a closed window does nothing.
		final Shell shell = getShell();
		if (shell.isDisposed()) {
			return;
		}
		if (shell.getMinimized()) {
			shell.setMinimized(false);
		}
		shell.setVisible(true);
		// forceActive asks SWT to make the shell the active window, even when another application
		// has focus.
		shell.forceActive();
	}
}
