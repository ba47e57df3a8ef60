/*
 * Asks the shared resource cache once for each of five named colours at start-up; the returned
 * colours are dropped, since the calls are made to have the cache create them.
 */
package norterex;

import com.miratra.core.gui.ResourceCache;
import com.miratra.core.gui.RgbColor;
import com.miratra.core.gui.SwtThreads;

/**
 * Creates the named colours that the windows draw their texts and markers with in the shared
 * resource cache at start-up, on the display thread, before the first window is painted.
 */
final class ColorSetup {
  private ColorSetup() {
  }

  static void init() {
    final ResourceCache resources = SwtThreads.getResources();
    resources.getColor(RgbColor.GRAY);
    resources.getColor(RgbColor.DARK_GRAY);
    resources.getColor(RgbColor.LIGHT_GRAY);
    resources.getColor(RgbColor.ORANGE);
    resources.getColor(RgbColor.LIGHT_ORANGE);
  }
}
