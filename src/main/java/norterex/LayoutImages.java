/*
 * Gives the four layout icons, each fetched by file name through the shared resource cache on the
 * SWT thread.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.SwtThreads;

/**
 * Icons of the index editor's layout actions: which of the HEAD, Index and working tree contents
 * it shows, and where.
 */
public final class LayoutImages {
  private LayoutImages() {
  }

  public static Image getAllImage() {
    return loadIcon("all.png");
  }

  public static Image getLeftMergeImage() {
    return loadIcon("left-merge.png");
  }

  public static Image getRightMergeImage() {
    return loadIcon("right-merge.png");
  }

  public static Image getAboveMergeImage() {
    return loadIcon("above-merge.png");
  }

  /**
   * Icons are loaded from the layout folder under the images resources, on the SWT thread as the
   * resource cache requires (the main window's actions are built on the startup thread); the cache
   * keeps each one after its first use.
   */
  private static Image loadIcon(String name) {
    // All icons share the /images/layout/ prefix, so "all.png" becomes /images/layout/all.png. The
    // result of callInSwtThread is cast to Image.
    return (Image)SwtThreads.callInSwtThread(() -> SwtThreads.getResources().getImage("/images/layout/" + name));
  }
}
