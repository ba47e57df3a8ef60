/*
 * Ties one action key to a menu entry, to a registered label with Ctrl or Command+C, and to an
 * item that copies from whichever SWT text widget holds the focus when it runs.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.ContextMenuService;
import com.miratra.core.gui.MenuBuilder;

/**
 * The action that the text views of a compare window share: copying the text selected in the
 * view that has the focus.
 */
final class TextViewActions {
  /**
   * The same key links the menu entry, its registration and the handler, so all three must use
   * this constant.
   */
  public static final ActionKey KEY = ActionKey.of("text-copy");

  private TextViewActions() {
  }

  /**
   * Puts the copy entry into the menu and registers its text and accelerator.
   */
  public static void addMenuItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry) {
    menu.add(KEY);
    // SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS, so one accelerator serves every
    // platform.
    registry.register(KEY, "Copy", "Copy the selected text to the clipboard.").withAccelerator('C', SWT.MOD1);
  }

  /**
   * The item that performs the key in a compare window; it is enabled while the focused text view
   * has a selection.
   */
  @NotNull
  public static ActionItem createHandler(@NotNull ResultHandler owner, @NotNull ToolBarBuilderFactory menuBuilder, @NotNull ActionRegistry registry,
                                         @NotNull ActionPanelStyle style, @NotNull ContextMenuService contextMenuService, @NotNull ActionContext context) {
    return new ActionItem() {
      @Override
      protected void execute() {
        // The focus is looked up at each call, not when the item is created, so one item serves
        // every view of the window. Controls other than Text and StyledText are ignored.
        final Control control = getFocusText();
        if (control instanceof StyledText) {
          ((StyledText) control).copy();
        } else if (control instanceof Text) {
          ((Text) control).copy();
        }
      }

      @Override
      protected boolean isEnabled() {
        final Control control = getFocusText();
        if (control instanceof StyledText) {
          return ((StyledText) control).getSelectionCount() > 0;
        }
        return control instanceof Text && ((Text) control).getSelectionCount() > 0;
      }
    };
  }

  @Nullable
  private static Control getFocusText() {
    // Display.getCurrent is null off the UI thread, which leaves the item disabled and makes
    // execute do nothing there.
    final Display display = Display.getCurrent();
    return display == null ? null : display.getFocusControl();
  }
}
