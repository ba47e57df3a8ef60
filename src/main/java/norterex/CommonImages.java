package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.SwtThreads;

/**
 * Icons of the actions that several windows share, such as save.
 */
public final class CommonImages {
  private CommonImages() {
  }

  public static Image getSaveImage() {
    return loadIcon("save.png");
  }

  /**
   * Icons are loaded from the common folder under the images resources; the resource cache keeps
   * each one after its first use.
   */
  private static Image loadIcon(String name) {
    return SwtThreads.getResources().getImage("/images/common/" + name);
  }
}
