/*
 * Loads the default, small and fixed fonts from the shared resource cache so they exist before
 * they are first used.
 */
package norterex;

import com.miratra.core.gui.ResourceCache;
import com.miratra.core.gui.SwtThreads;

/**
 * Creates the application's shared fonts at start-up, on the display thread, before the first
 * window and its icons are laid out with them.
 */
final class FontSetup {
  private FontSetup() {
  }

  static void init() {
    final ResourceCache resources = SwtThreads.getResources();
    // The returned fonts are dropped because only the act of fetching them is needed; this has to
    // run on the display thread.
    resources.getDefaultFont();
    resources.getSmallFont();
    resources.getFixedFont();
  }
}
