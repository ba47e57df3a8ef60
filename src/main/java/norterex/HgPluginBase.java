/*
 * Loads the Mercurial images through init into static fields that plain getters return, so every
 * caller shares the same Image instances; the getters never load anything themselves.
 */
package norterex;

import com.miratra.core.gui.IconStrip;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.graphics.Image;

/**
 * Static holder for the images of the Mercurial parts. init must run before any getter, or the
 * getters return null.
 */
public class HgPluginBase
{
  private static Image image;
  private static Image dialogIcon;
  private static Image updateIcon;
  private static Image mergeIcon;
  private static Image bookmarkIcon;
  /**
   * A strip split into 16 by 16 frames, built from file-states.png.
   */
  private static IconStrip iconProvider;

  /**
   * Loads every image in one pass; calling it again replaces them with freshly looked-up images.
   */
  public static void init()
  {
    // Each load waits until the SWT thread has returned the image, so init may run on any thread.
    image = loadIcon("hg.png");
    dialogIcon = loadIcon("dialog.png");
    updateIcon = loadIcon("update.png");
    mergeIcon = loadIcon("merge.png");
    bookmarkIcon = loadIcon("bookmark.png");
    // The file state image is a strip of 16x16 frames: one row for each of the normal, selected
    // and conflict variants, one column for each kind of state.
    iconProvider = new IconStrip(loadIcon("file-states.png"), 16, 16);
  }

  public static Image getImage() {
    return image;
  }

  public static Image getDialogIcon() {
    return dialogIcon;
  }

  public static Image getUpdateIcon() {
    return updateIcon;
  }

  public static Image getMergeIcon() {
    return mergeIcon;
  }

  public static Image getBookmarkIcon() {
    return bookmarkIcon;
  }

  public static IconStrip getIconProvider() {
    return iconProvider;
  }

  /**
   * Every name is resolved under /images/hg/, on the SWT thread as the resource cache requires.
   */
  private static Image loadIcon(String iconName) {
    return (Image)SwtThreads.callInSwtThread(() -> SwtThreads.getResources().getImage("/images/hg/" + iconName));
  }
}
