package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.IconStrip;
import com.miratra.core.gui.SwtThreads;

public final class GitAppIcons
    extends DvcsIcons
{
  private static Image submodulesImage;
  private static IconStrip iconSet;
  private static IconStrip submoduleStatesIcon;

  /**
   * Must run before getSubmodulesImage, which returns null until then.
   */
  public static void loadImages() {
    submodulesImage = loadIcon("submodules.png");
    // The file state image is a strip of 16x16 frames: one row for each of the plain, selected
    // and marked variants, one column for each StatusIconKind.
    iconSet = new IconStrip(loadIcon("file-states.png"), 16, 16);
    // One row of 16x16 frames, one for each submodule state constant of AppIcon.
    submoduleStatesIcon = new IconStrip(loadIcon("submodule-states.png"), 16, 16);
  }

  /**
   * The file state icons of the repository tree; null until loadImages has run.
   */
  public static IconStrip getIconSet() {
    return iconSet;
  }

  /**
   * The submodule state icons of AppIcon; null until loadImages has run.
   */
  public static IconStrip getSubmoduleStatesIcon() {
    return submoduleStatesIcon;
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
