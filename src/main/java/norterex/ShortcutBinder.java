/*
 * bind registers one action on the panel, a CopyShortcut tied to the view, under
 * EditActionIds.COPY.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Registers the keyboard shortcuts of a repository panel under their fixed keys: Copy puts the
 * text selected in the panel's view on the clipboard, as the view's Copy Selection menu item does.
 */
final class ShortcutBinder {

  private ShortcutBinder() {
  }

  public static void bind(@NotNull RepositoryPanel panel, @NotNull ViewNode viewNode) {
    panel.register(EditActionIds.COPY, new CopyShortcut(viewNode));
  }

  /**
   * Copies what is selected when the shortcut is used; with nothing selected it does nothing.
   */
  private static final class CopyShortcut extends ActionItem {
    @NotNull
    private final ViewNode viewNode;

    CopyShortcut(@NotNull ViewNode viewNode) {
      super("Copy");
      this.viewNode = viewNode;
    }

    @Override
    protected void execute() {
      // The selection is read when the action runs, not when it is bound, so the shortcut copies
      // whatever is selected at that moment.
      final String text = viewNode.getSelectedText();
      if (text != null) {
        // The clipboard helper is given the display of the view's host.
        ClipboardUtil.copy(text, viewNode.getHost().getDisplay());
      }
    }
  }
}
