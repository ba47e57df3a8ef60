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
   * Icons are loaded from the navigation folder under the images resources; the resource cache
   * keeps each one after its first use.
   */
  private static Image loadIcon(String name) {
    return SwtThreads.getResources().getImage("/images/navigation/" + name);
  }
}
