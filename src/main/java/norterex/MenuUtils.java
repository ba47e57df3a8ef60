/*
 * Adds the copy key to a menu and gives it its label, description and shortcut.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * The edit entry of the annotate window: copying the text selected in its focused view, which the
 * window's panel performs (see {@link ShortcutBinder}).
 */
public final class MenuUtils {
  private MenuUtils() {
  }

  /**
   * Puts the copy entry into the menu and registers its text and accelerator.
   */
  public static void populate(@NotNull MenuBuilder menu, @NotNull ActionMap actions) {
    menu.add(EditActionIds.COPY);
    // SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS, so the shortcut is Ctrl+C or
    // Cmd+C.
    actions.register(EditActionIds.COPY, "Copy", "Copy the selected text to the clipboard.").withAccelerator('C', SWT.MOD1);
  }
}
