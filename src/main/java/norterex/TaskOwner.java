/*
 * A window's shell is made lazily by getShell, so subclasses and their parts can take it before
 * initialize runs; initialize then applies title, image and modified state, builds the parts in
 * order and hooks the shell events. Closing by the close box or the close action goes through
 * closeByUser to requestClose, which by default calls closeWindow; closeWindow and the dispose
 * listener both set closed. When a user close leaves no open window, the display is disposed.
 * isReady, true only after initialize and before disposal, guards the window actions.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of a top-level window that owns the tasks it starts. initialize() builds its shell from the
 * parts the subclass creates: the contents, then the controls working on them, the tool bar above
 * and the status bar below. open() shows it; closing goes through requestClose, and the shell's
 * events reach the subclass as shellCreated, shellActivated and shellDisposed.
 */
public abstract class TaskOwner {

	/**
	 * Only used to find a parent shell when the shell is created; null or a disposed owner shell
	 * gives a top-level window.
	 */
	@Nullable
	private final ActionContext owner;
	@Nullable
	private Shell shell;
	@Nullable
	private Control contents;
	/**
	 * Kept here so that values set before the shell exists are applied by initialize.
	 */
	@NotNull
	private String title = "";
	@Nullable
	private Image image;
	private boolean modified;
	/**
	 * Set by closeWindow even when no shell was ever created, and by the shell's dispose listener.
	 */
	private boolean closed;
	/** Whether initialize has built the window's parts into its shell. */
	private boolean built;

	protected TaskOwner(@Nullable ActionContext owner) {
		this.owner = owner;
	}

	/**
	 * The main content, created in the given shell before anything else.
	 */
	@NotNull
	protected abstract Control createContents(@NotNull Composite parent);

	/**
	 * Creates what works on the contents; runs after createContents and before createToolBar.
	 */
	protected abstract void createControls(@NotNull Shell shell);

	/**
	 * Binds the created parts together once tool bar and status bar exist.
	 */
	protected abstract void initView(@NotNull Shell shell);

	/**
	 * The tool bar shown above the contents; none by default.
	 */
	@Nullable
	protected Control createToolBar(@NotNull Shell shell) {
		return null;
	}

	/**
	 * The status bar shown below the contents; none by default.
	 */
	@Nullable
	protected Control createStatusBar(@NotNull Shell shell) {
		return null;
	}

	/**
	 * Builds the window's parts into its shell. Subclasses call it last in their constructor.
	 */
	protected final void initialize() {
		final Shell newShell = getShell();
		// built is set before the parts are created, so isReady is already true while
		// createControls and initView run.
		built = true;
		newShell.setText(title);
		if (image != null) {
			newShell.setImage(image);
		}
		newShell.setModified(modified);
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// No margins or spacing, so tool bar, contents and status bar sit flush against each
		// other.
		layout.verticalSpacing = 0;
		newShell.setLayout(layout);

		contents = createContents(newShell);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createControls(newShell);
		final Control toolBar = createToolBar(newShell);
		if (toolBar != null) {
			toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Children are laid out in creation order, and the tool bar is created after the
			// contents, so it must be moved above them.
			toolBar.moveAbove(contents);
		}
		final Control statusBar = createStatusBar(newShell);
		if (statusBar != null) {
			statusBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// moveBelow(contents) puts the status bar directly after the contents, ahead of any
			// shell children createControls added.
			statusBar.moveBelow(contents);
		}
		initView(newShell);
		layoutWindow();

		newShell.addListener(SWT.Close, event -> {
			// The subclass decides whether and when the window goes away.
			event.doit = false;
			closeByUser();
		});
		newShell.addListener(SWT.Activate, event -> shellActivated());
		newShell.addListener(SWT.Dispose, event -> {
			closed = true;
			shellDisposed();
		});
	}

	/**
	 * Lays out the built shell; runs once all parts exist, before the window opens.
	 */
	protected void layoutWindow() {
		// true, true flushes cached sizes and lays out all descendants, not just the shell's
		// direct children.
		getShell().layout(true, true);
	}

	/**
	 * Lays out a content composite: the main control takes the room left by the others, which
	 * follow it at their own height. Null controls are left out.
	 */
	protected final void layoutContent(@NotNull Control main, @Nullable Control second, @Nullable Control third, @NotNull Composite parent) {
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Each present control is moved below the previous one, so the order is main, second,
		// third even if they were created in another order; with second null, third follows main
		// directly.
		Control previous = main;
		for (Control control : new Control[]{second, third}) {
			if (control != null) {
				control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				control.moveBelow(previous);
				previous = control;
			}
		}
	}

	/**
	 * Shows the window.
	 */
	public void open() {
		final Shell theShell = getShell();
		theShell.open();
		shellCreated(theShell);
	}

	/**
	 * Runs once the shell is open; brings it to the front.
	 */
	protected void shellCreated(@NotNull Shell shell) {
		shell.setActive();
	}

	/**
	 * Runs whenever the window becomes the active one; the contents get the focus.
	 */
	protected void shellActivated() {
		if (contents != null && !contents.isDisposed()) {
			contents.setFocus();
		}
	}

	/**
	 * Runs when the shell is disposed; by then isClosed() is true.
	 */
	protected void shellDisposed() {
		contents = null;
	}

	/**
	 * Asks the window to close; exit tells that the whole application is closing. A window that
	 * asks first overrides this and calls closeWindow once closing is decided.
	 */
	protected void requestClose(boolean exit) {
		closeWindow();
	}

	/**
	 * Asks the window to close, as its close box and Close do; closing the last window ends the
	 * program, as Exit does.
	 */
	private void closeByUser() {
		requestClose(false);
		// requestClose may put closing off, so closed is read afterwards; only a window that
		// actually closed, leaving WindowList empty, ends the program by disposing the display.
		if (closed && new WindowList().getItems().isEmpty()) {
			com.miratra.core.gui.SwtThreads.disposeDisplay();
		}
	}

	/**
	 * Closes the window without asking.
	 */
	protected final void closeWindow() {
		if (shell != null && !shell.isDisposed()) {
			// The guard lets a repeated call, or a call before the shell exists, pass without
			// disposing again.
			shell.dispose();
		}
		closed = true;
	}

	/**
	 * Whether closing needs a confirmation: it does while there are unsaved changes.
	 */
	@NotNull
	protected StatusArea getCloseState() {
		return modified ? StatusArea.CONFIRM : StatusArea.CLOSE;
	}

	/**
	 * Shows the busy cursor on the window while its work runs.
	 */
	protected void setBusy(boolean busy) {
		if (shell != null && !shell.isDisposed()) {
			// A null cursor sets the shell back to its default cursor.
			final Cursor cursor = busy ? shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null;
			shell.setCursor(cursor);
		}
	}

	/**
	 * The window's shell, on the owner's shell if there is one; it is created on first use, since
	 * the parts that a window creates before it is built already take its shell.
	 */
	@NotNull
	public Shell getShell() {
		if (shell == null) {
			final Shell parentShell = owner != null ? owner.getShell() : null;
			// A disposed owner shell is not used as parent; the window then opens as a top-level
			// shell.
			shell = parentShell != null && !parentShell.isDisposed() ? new Shell(parentShell, SWT.SHELL_TRIM) : new Shell(SWT.SHELL_TRIM);
			// The open windows are found through their shells (WindowList).
			shell.setData(this);
		}
		return shell;
	}

	/**
	 * Closes the window as its close box does.
	 */
	@NotNull
	public ActionItem getCloseAction() {
		return new ActionItem() {
			@Override
			protected void execute() {
				closeByUser();
			}
		};
	}

	/**
	 * Enters or leaves the full-screen mode of the window.
	 */
	@NotNull
	public ActionItem getFullScreenAction() {
		return new ActionItem() {
			@Override
			protected void execute() {
				if (isReady()) {
					// isReady rules out both an unbuilt window and a disposed shell before the
					// shell is touched.
					shell.setFullScreen(!shell.getFullScreen());
				}
			}
		};
	}

	/**
	 * Minimizes the window.
	 */
	@NotNull
	public ActionItem getMinimizeAction() {
		return new ActionItem() {
			@Override
			protected void execute() {
				if (isReady()) {
					shell.setMinimized(true);
				}
			}
		};
	}

	/**
	 * Maximizes the window, or restores it when it is maximized.
	 */
	@NotNull
	public ActionItem getZoomAction() {
		return new ActionItem() {
			@Override
			protected void execute() {
				if (isReady()) {
					shell.setMaximized(!shell.getMaximized());
				}
			}
		};
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Whether the window was built and has been disposed since.
	 */
	public boolean isDisposed() {
		// A window whose shell was never created counts as neither disposed nor ready, while
		// isClosed can still be true after closeWindow.
		return shell != null && shell.isDisposed();
	}

	/**
	 * Whether the window has been built and not disposed yet.
	 */
	public boolean isReady() {
		return built && shell != null && !shell.isDisposed();
	}

	/**
	 * Whether the window is built and shown.
	 */
	public boolean isVisible() {
		return isReady() && shell.isVisible();
	}

	public void setTitle(@Nullable String title) {
		// null is stored as the empty string, so title is never null.
		this.title = title != null ? title : "";
		if (shell != null && !shell.isDisposed()) {
			shell.setText(this.title);
		}
	}

	public void setImage(@Nullable Image image) {
		// null is passed on, which clears the shell's image; initialize applies only a non-null
		// image.
		this.image = image;
		if (shell != null && !shell.isDisposed()) {
			shell.setImage(image);
		}
	}

	/**
	 * Marks the window as having unsaved changes.
	 */
	protected void setModified(boolean modified) {
		this.modified = modified;
		if (shell != null && !shell.isDisposed()) {
			shell.setModified(modified);
		}
	}
}
