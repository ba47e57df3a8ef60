/*
 * Returns the banner image of the error and bug report dialogs, looked up by a fixed resource path
 * through the shared SWT resources.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * The banner image at the top of the error and bug report dialogs.
 */
public final class DialogBanner {
  /**
   * No instances; the class holds only the static getter.
   */
  private DialogBanner() {
  }

  /**
   * The banner from the dialog folder under the images resources; the resource cache keeps it
   * after its first use.
   */
  @NotNull
  public static Image get() {
    return SwtThreads.getResources().getImage("/images/dialog/banner.png");
  }
}
