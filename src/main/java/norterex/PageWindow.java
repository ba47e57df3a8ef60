/*
 * Base for a top-level window around a PageSettings content. initialize creates the shell and
 * builds the content, show opens it, refresh lays it out again, and disposal clears the shell
 * through onDispose. The shell field is null before initialize and again after disposal; refresh
 * checks for that, while show expects initialize to have run.
 */
package norterex;

import com.miratra.core.gui.ContextMenuService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window that shows a page's content under a title, owned by the context's window. Subclasses
 * call {@link #initialize()} at the end of their constructor, once their own fields are set, so that
 * {@link #createControl(Shell)} sees them; {@link #onDispose()} runs when the window is closed.
 */
public abstract class PageWindow {
  private final String title;
  private final PageSettings content;
  private final WindowContext context;
  /** Handed on to the content's text views for the context menus of their widgets. */
  protected final ContextMenuService contextMenuService;
  private Shell shell;

  protected PageWindow(@Nullable String title, @NotNull PageSettings content, @NotNull WindowContext context, @NotNull ContextMenuService contextMenuService) {
    this.title = title;
    this.content = content;
    this.context = context;
    this.contextMenuService = contextMenuService;
  }

  /**
   * Builds the window and its content; it stays hidden until {@link #show()}.
   */
  protected final void initialize() {
    final Shell parent = context.getActionContext().getShell();
    // The window is parented to the action context's shell when there is one, so it belongs to
    // that window; otherwise it is a top-level shell on the context's display.
    shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM) : new Shell(context.getDisplay(), SWT.SHELL_TRIM);
    shell.setText(title != null ? title : "");
    shell.setLayout(new FillLayout());
    shell.addDisposeListener(event -> onDispose());
    createControl(shell);
    // Sizes the window to the preferred size of its content.
    shell.pack();
  }

  /**
   * Builds the content into the window.
   */
  protected void createControl(@NotNull Shell shell) {
    content.createControl(shell);
  }

  public void show() {
    shell.open();
  }

  /**
   * Lays the content out and paints it again, for example after the settings it shows with changed.
   */
  public void refresh() {
    if (shell == null || shell.isDisposed()) {
      return;
    }
    shell.layout(true, true);
    // The final true also redraws every child control in the area, not just the shell itself.
    shell.redraw(0, 0, shell.getSize().x, shell.getSize().y, true);
  }

  /**
   * Called once when the window is disposed; the window lets go of its shell, so a later refresh
   * does nothing.
   */
  protected void onDispose() {
    shell = null;
  }
}
