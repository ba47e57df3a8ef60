/*
 * Opens a path through SWT's Program.launch on the display's thread, running at once when already
 * there and queuing the launch otherwise.
 */
package com.miratra.shared.gui;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import norterex.Logger2;
import norterex.LoggerFactory;

/**
 * Hands files and directories to the desktop, which opens them with their associated program (a
 * directory in the file manager).
 */
public final class Desktops {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.desktop");

  private Desktops() {
  }

  /** Opens path through the desktop, on the thread of display. */
  public static void openPath(@NotNull final String path, @NotNull Display display) {
    final Runnable open = new Runnable() {
      @Override
      public void run() {
        // A failed launch is only logged; callers learn nothing of it, and after asyncExec
        // openPath has already returned.
        if (!Program.launch(path)) {
          LOG.warn("The desktop could not open " + path);
        }
      }
    };
    if (display.getThread() == Thread.currentThread()) {
      open.run();
    }
    else {
      display.asyncExec(open);
    }
  }
}
