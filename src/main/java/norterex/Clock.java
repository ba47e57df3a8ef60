/*
 * Static time helpers plus a lazily drawn eight-frame clock. The first image request draws all
 * frames on the default display and caches them in a static array, and nextFrame cycles an index
 * through them. The synchronized methods guard the shared frame index and the lazy drawing;
 * getFrames is reached only through them.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Time for the program: waiting, the current time, and the small clock whose hand turns while
 * something is busy, such as a clone. The clock images are drawn on first use and belong to the
 * display.
 */
public final class Clock {
  private static final int FRAME_COUNT = 8;
  private static final int SIZE = 16;

  private static Image[] frames;
  private static int frame;

  private Clock() {
  }

  /**
   * Waits the given number of seconds; an interrupt ends the wait early and stays set.
   */
  public static void sleep(double seconds) {
    try {
      // Fractions are cut to whole milliseconds, so 0.0015 waits 1 ms. A negative value makes
      // Thread.sleep throw IllegalArgumentException.
      Thread.sleep((long) (seconds * 1000));
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public static long now() {
    return System.currentTimeMillis();
  }

  public static synchronized Image getDefaultImage() {
    return getFrames()[0];
  }

  public static Image getIcon() {
    return getDefaultImage();
  }

  /**
   * Turns the hand one step further and returns that image.
   */
  public static synchronized Image nextFrame() {
    // The index moves before the read, so the first call returns frame 1, and after frame 7 it
    // wraps to 0.
    frame = (frame + 1) % FRAME_COUNT;
    return getFrames()[frame];
  }

  private static Image[] getFrames() {
    if (frames == null) {
      final Display display = Display.getDefault();
      frames = new Image[FRAME_COUNT];
      for (int i = 0; i < FRAME_COUNT; i++) {
        frames[i] = drawFrame(display, i);
      }
    }
    return frames;
  }

  private static Image drawFrame(Display display, int index) {
    final Image image = new Image(display, SIZE, SIZE);
    final GC gc = new GC(image);
    try {
      gc.setAntialias(SWT.ON);
      gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
      gc.fillRectangle(0, 0, SIZE, SIZE);
      gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
      gc.fillOval(1, 1, SIZE - 3, SIZE - 3);
      gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
      gc.drawOval(1, 1, SIZE - 3, SIZE - 3);

      // With SIZE 16 the hand starts at (7,7) and is 5 pixels long, so frame 2 ends at (12,7).
      final int center = (SIZE - 1) / 2;
      // Frame 0 points straight up, because -π/2 points up when y grows downward. Each further
      // frame turns the hand 45 degrees clockwise.
      final double angle = 2 * Math.PI * index / FRAME_COUNT - Math.PI / 2;
      final int length = SIZE / 2 - 3;
      gc.setLineWidth(2);
      gc.drawLine(center, center, center + (int) Math.round(Math.cos(angle) * length), center + (int) Math.round(Math.sin(angle) * length));
    }
    finally {
      // Releases the GC even if drawing throws; the image itself stays in the static cache.
      gc.dispose();
    }
    return image;
  }
}
