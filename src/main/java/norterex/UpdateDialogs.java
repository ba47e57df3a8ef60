/*
 * Builds the UpdateDialogHandle. create returns a handle without a tray item when nesting is off,
 * excluded by the platform, or no tray exists. Otherwise it makes the tray item, sets its image
 * from selectIcon and passes a menu-owning shell along.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.MenuProvider;

/**
 * Creates the program's icon in the system tray at start, where the system has a tray and the
 * "Nest in System Tray" option is on (never on macOS).
 */
final class UpdateDialogs {
  private UpdateDialogs() {
  }

  /**
   * Runs on the SWT thread. The icon is the smallest of the program's icons that is at least 16
   * pixels wide. The context menu is owned by the given shell, else by a hidden one.
   */
  @NotNull
  public static UpdateDialogHandle create(boolean nestInTray,
                                          @NotNull EventBus updateChecker,
                                          @NotNull Set icons,
                                          @Nullable Shell menuOwner,
                                          @NotNull MenuProvider<Shell, Menu> menuProvider) {
    // Display.getCurrent is null off the SWT thread, so calling create from another thread fails
    // on the next line.
    final Display display = Display.getCurrent();
    final Tray tray = display.getSystemTray();
    if (!nestInTray || Platform.excludesTrayNesting() || tray == null) {
      return new UpdateDialogHandle(null, updateChecker, menuOwner, menuProvider);
    }

    // The hidden shell is never opened; it only serves as the parent on which the menu provider
    // builds menus.
    final Shell shell = menuOwner != null ? menuOwner : new Shell(display, SWT.NONE);
    final TrayItem item = new TrayItem(tray, SWT.NONE);
    final Image image = selectIcon(icons);
    if (image != null) {
      item.setImage(image);
    }
    return new UpdateDialogHandle(item, updateChecker, shell, menuProvider);
  }

  @Nullable
  private static Image selectIcon(@NotNull Set icons) {
    Image best = null;
    for (Object icon : icons) {
      // Every element must be an Image; any other object throws ClassCastException here.
      final Image image = (Image) icon;
      final int width = image.getBounds().width;
      // Example: widths 12, 32 and 16 pick the 16-pixel image, and widths 8 and 12 give null, so
      // no image is set. On equal widths the first one met wins.
      if (width >= 16 && (best == null || width < best.getBounds().width)) {
        best = image;
      }
    }
    return best;
  }
}
