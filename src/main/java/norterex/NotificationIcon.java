/*
 * Wraps one SWT image so the notification panel can hand it to its status bar label; the shown
 * code never disposes it.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The image that marks notifications in the status bar.
 */
public final class NotificationIcon {
  @NotNull
  private final Image image;

  public NotificationIcon(@NotNull Image image) {
    this.image = image;
  }

  @NotNull
  public Image getImage() {
    return image;
  }
}
