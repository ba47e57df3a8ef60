/*
 * Static accessors for shared action icons, each fetched by name through the SWT resource cache.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.SwtThreads;

/**
 * Icons of the actions that several windows share, such as save.
 */
public final class CommonImages {
  /**
   * Private, so the class is never instantiated.
   */
  private CommonImages() {
  }

  public static Image getSaveImage() {
    return loadIcon("save.png");
  }

  /**
   * Icons are loaded from the common folder under the images resources, on the SWT thread as the
   * resource cache requires (the main window's actions are built on the startup thread); the cache
   * keeps each one after its first use.
   */
  private static Image loadIcon(String name) {
    // For save.png the requested path is /images/common/save.png; the result is cast to Image.
    return (Image)SwtThreads.callInSwtThread(() -> SwtThreads.getResources().getImage("/images/common/" + name));
  }
}
