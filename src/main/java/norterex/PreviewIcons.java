package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.SwtThreads;

/**
 * Icons of the compare preview's menu and tool bar.
 */
public final class PreviewIcons {
  private PreviewIcons() {
  }

  public static Image getReloadIcon() {
    return loadIcon("reload.png");
  }

  public static Image getUndoIcon() {
    return loadIcon("undo.png");
  }

  public static Image getPreviousIcon() {
    return loadIcon("previous.png");
  }

  public static Image getNextIcon() {
    return loadIcon("next.png");
  }

  /**
   * Icons are loaded from the preview folder under the images resources; the resource cache keeps
   * each one after its first use.
   */
  private static Image loadIcon(String name) {
    return SwtThreads.getResources().getImage("/images/preview/" + name);
  }
}
