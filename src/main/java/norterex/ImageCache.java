/*
 * init calls each getter once and drops the returned image, relying only on the call loading it
 * into the shared cache.
 */
package norterex;

/**
 * Loads the images that several windows share into the resource cache at start-up, on the
 * display thread, before the first window is laid out with them.
 */
final class ImageCache {
  private ImageCache() {
  }

  static void init() {
    CommonImages.getSaveImage();
    NavigationImages.getMoveLeftImage();
    NavigationImages.getMoveRightImage();
    NavigationImages.getPreviousChangeImage();
    NavigationImages.getNextChangeImage();
    LayoutImages.getAllImage();
    LayoutImages.getLeftMergeImage();
    LayoutImages.getRightMergeImage();
    LayoutImages.getAboveMergeImage();
  }
}
