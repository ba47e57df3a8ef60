/*
 * Loads the compare preview's tool bar and menu icons by file name from the image resources.
 */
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
   * Icons are loaded from the preview folder under the images resources, on the SWT thread as the
   * resource cache requires (the main window's actions are built on the startup thread); the cache
   * keeps each one after its first use.
   */
  private static Image loadIcon(String name) {
    // The lookup runs through callInSwtThread, and its result is cast back to Image; the path is
    // the preview folder under /images followed by the file name.
    return (Image)SwtThreads.callInSwtThread(() -> SwtThreads.getResources().getImage("/images/preview/" + name));
  }
}
