/*
 * Static getters, one per icon, each naming its PNG file and leaving loading and caching to
 * loadIcon; the private constructor keeps the class from being instantiated.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.SwtThreads;

/**
 * Icons of the index editor's navigation actions: moving the selected change to the other side,
 * and going to the previous or next change.
 */
public final class NavigationImages {
  private NavigationImages() {
  }

  public static Image getMoveRightImage() {
    return loadIcon("move-right.png");
  }

  public static Image getMoveLeftImage() {
    return loadIcon("move-left.png");
  }

  public static Image getPreviousChangeImage() {
    return loadIcon("previous-change.png");
  }

  public static Image getNextChangeImage() {
    return loadIcon("next-change.png");
  }

  /**
   * Icons are loaded from the navigation folder under the images resources, on the SWT thread as
   * the resource cache requires (the main window's actions are built on the startup thread); the
   * cache keeps each one after its first use.
   */
  private static Image loadIcon(String name) {
    // Returns the image the SWT thread fetched, with the path built from the fixed folder plus the
    // given file name.
    return (Image)SwtThreads.callInSwtThread(() -> SwtThreads.getResources().getImage("/images/navigation/" + name));
  }
}
