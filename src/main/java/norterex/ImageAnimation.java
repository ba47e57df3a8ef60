/*
 * tick draws a fresh frame, hands it to updateImage, frees the previous frame and reschedules
 * itself through the display timer, forming a chain that setEnabled starts and cancels. Only the
 * current frame is kept, and a dispose listener frees it together with the control.
 */
package norterex;

import com.miratra.common.gui.BusyIcon;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A busy animation for a control: while enabled, hands a new spinner frame to updateImage every
 * 100 ms; when disabled, hands it null once. Must be used on the SWT thread.
 */
abstract class ImageAnimation {

  private static final int FRAME_MILLIS = 100;
  private static final int SIZE = 16;

  @NotNull private final Control control;
  @NotNull private final BusyIcon icon = new BusyIcon(AnimationClock.now());
  /**
   * Held as one instance because timerExec cancels by the same Runnable, and a new method
   * reference would not match the one scheduled.
   */
  @NotNull private final Runnable tick = this::tick;
  private boolean enabled;
  @Nullable private Image frame;

  protected ImageAnimation(@NotNull Control control) {
    this.control = control;
    control.addDisposeListener(e -> disposeFrame());
  }

  /** Starts or stops the animation. */
  public void setEnabled(boolean enabled) {
    // Calls that repeat the current state are ignored, so enabling twice never starts a second
    // chain.
    if (this.enabled == enabled || control.isDisposed()) {
      return;
    }
    this.enabled = enabled;
    if (enabled) {
      tick();
    } else {
      // A negative delay cancels the pending tick.
      control.getDisplay().timerExec(-1, tick);
      updateImage(null);
      disposeFrame();
    }
  }

  /** Shows image, or the control's resting image for null. */
  protected abstract void updateImage(@Nullable Image image);

  private void tick() {
    if (!enabled || control.isDisposed()) {
      return;
    }
    Image next = drawFrame(control.getDisplay());
    // The new frame is shown before the old one is disposed, so the control never holds a freed
    // image.
    updateImage(next);
    disposeFrame();
    frame = next;
    control.getDisplay().timerExec(FRAME_MILLIS, tick);
  }

  @NotNull
  private Image drawFrame(@NotNull Display display) {
    Image image = new Image(display, SIZE, SIZE);
    GC gc = new GC(image);
    try {
      gc.setBackground(control.getBackground());
      gc.fillRectangle(0, 0, SIZE, SIZE);
      Event event = new Event();
      event.gc = gc;
      event.display = display;
      event.widget = control;
      icon.paint(0, 0, SIZE, event);
    }
    finally {
      gc.dispose();
    }
    return image;
  }

  private void disposeFrame() {
    if (frame != null) {
      frame.dispose();
      frame = null;
    }
  }
}
