package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.SwtThreads;

public final class GitAppIcons
    extends DvcsIcons
{
  private static Image submodulesImage;

  /**
   * Must run before getSubmodulesImage, which returns null until then.
   */
  public static void loadImages() {
    submodulesImage = loadIcon("submodules.png");
  }

  public static Image getSubmodulesImage() {
    return submodulesImage;
  }

  /**
   * Icons are loaded from the gitapp folder under the images resources.
   */
  private static Image loadIcon(String name) {
    return SwtThreads.getResources().getImage("/images/gitapp/" + name);
  }
}
