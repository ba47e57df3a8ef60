/*
 * Builds a borderless, always-on-top shell holding the image canvas, a status label and a progress
 * bar, then centers it and opens it at once. As Flags, it lets startup code report steps through
 * setStatusText and setProgress. Both route their work to the display thread and do nothing once
 * the shell is gone. A display-wide activation filter closes the splash when another shell is
 * activated, and the filter is removed when the splash is disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The splash window shown while the program starts: the splash image in a frame, the current
 * startup step and a progress bar. It closes when the progress is complete or when another window
 * of the program becomes active. Its methods may be called from any thread.
 */
public final class Splash implements Flags {
  private final Display display;
  private final Shell shell;
  private final Label message;
  private final ProgressBar progress;

  private Splash(@NotNull Display display, @NotNull Shell shell, @NotNull Label message, @NotNull ProgressBar progress) {
    this.display = display;
    this.shell = shell;
    this.message = message;
    this.progress = progress;
  }

  /**
   * Opens the splash window centered on the primary monitor; the image gets a frame of the given
   * width in pixels.
   */
  @NotNull
  public static Splash create(@Nullable final Image image, @NotNull final Display display, final int frameWidth) {
    final Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
    final GridLayout layout = new GridLayout(1, false);
    // The margins equal the frame width, which leaves room for the border painted around the
    // content further down.
    layout.marginWidth = frameWidth;
    layout.marginHeight = frameWidth;
    shell.setLayout(layout);

    // Without an image, the canvas still reserves 400 by 200 pixels.
    final Rectangle imageBounds = image != null ? image.getBounds() : new Rectangle(0, 0, 400, 200);
    final Canvas canvas = new Canvas(shell, SWT.NONE);
    final GridData canvasData = new GridData(SWT.FILL, SWT.FILL, true, true);
    canvasData.widthHint = imageBounds.width;
    canvasData.heightHint = imageBounds.height;
    canvas.setLayoutData(canvasData);
    canvas.addPaintListener(e -> {
      if (image != null && !image.isDisposed()) {
        e.gc.drawImage(image, 0, 0);
      }
    });

    final Label message = new Label(shell, SWT.NONE);
    message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final ProgressBar progress = new ProgressBar(shell, SWT.HORIZONTAL | SWT.SMOOTH);
    progress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    shell.addPaintListener(e -> {
      final GC gc = e.gc;
      final Rectangle area = shell.getClientArea();
      gc.setLineWidth(frameWidth);
      gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
      // With a frame width of 4 on a 500 by 300 client area, the rectangle is drawn 496 by 296
      // from the area's origin.
      gc.drawRectangle(area.x, area.y, area.width - frameWidth, area.height - frameWidth);
    });

    shell.pack();
    final Rectangle monitor = display.getPrimaryMonitor().getBounds();
    final Rectangle size = shell.getBounds();
    // For example, a 500 pixel wide shell on a 1920 pixel wide monitor starting at x 0 is placed
    // at x 710.
    shell.setLocation(monitor.x + (monitor.width - size.width) / 2, monitor.y + (monitor.height - size.height) / 2);

    final Splash splash = new Splash(display, shell, message, progress);
    final Listener closeOnOtherWindow = event -> {
      // Only the activation of a different shell closes the splash; activating the splash itself
      // is ignored.
      if (event.widget instanceof Shell && event.widget != shell) {
        splash.close();
      }
    };
    display.addFilter(SWT.Activate, closeOnOtherWindow);
    // The filter is removed together with the shell, so the display stops calling into a disposed
    // splash.
    shell.addDisposeListener(e -> display.removeFilter(SWT.Activate, closeOnOtherWindow));

    shell.open();
    // Processes the pending paint requests before returning, so the window is drawn before the
    // caller's event loop runs.
    shell.update();
    return splash;
  }

  @Override
  public void setStatusText(final String text) {
    runInDisplay(() -> {
      message.setText(text != null ? text : "");
      shell.update();
    });
  }

  @Override
  public void setProgress(final long value, final long max) {
    runInDisplay(() -> {
      // Reaching the maximum closes the window: value 10 of max 10 closes it, while a max of 0 or
      // less never does.
      if (max > 0 && value >= max) {
        close();
        return;
      }
      // Both values are clamped before the int cast: max becomes at least 1, and value at least 0.
      progress.setMaximum((int) Math.max(1, max));
      progress.setSelection((int) Math.max(0, value));
      shell.update();
    });
  }

  private void close() {
    if (!shell.isDisposed()) {
      shell.dispose();
    }
  }

  private void runInDisplay(@NotNull Runnable runnable) {
    if (display.isDisposed()) {
      return;
    }
    final Runnable task = () -> {
      // The check happens when the task runs, because a task queued with asyncExec may run after
      // the shell is disposed.
      if (!shell.isDisposed()) {
        runnable.run();
      }
    };
    // On the display thread the work runs at once; from other threads it is queued without
    // waiting.
    if (display.getThread() == Thread.currentThread()) {
      task.run();
    }
    else {
      display.asyncExec(task);
    }
  }
}
