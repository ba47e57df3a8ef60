/*
 * Hands out dialog header icons by looking them up by resource path in the shared SWT resources
 * reached through SwtThreads.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * The icons that dialogs show beside their header.
 */
public final class DialogImages {
  /**
   * Static access only; the class has no instances.
   */
  private DialogImages() {
  }

  /**
   * The icon of the master-password dialog, from the dialog folder under the images resources;
   * the resource cache keeps it after its first use.
   */
  @NotNull
  public static Image getPasswordIcon() {
    return SwtThreads.getResources().getImage("/images/dialog/password.png");
  }
}
