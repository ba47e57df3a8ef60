/*
 * Runs as a background daemon thread that wakes every minute and has the UI thread compare the
 * display's tracked device objects with those seen at the previous check. The map from the
 * previous check is the only state carried between runs. The first check only records that map, so
 * nothing is logged before the second check.
 */
package com.miratra.core.gui;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;

import norterex.Logger2;
import norterex.LoggerFactory;

/**
 * Watches the device objects (colors, fonts, images, ...) that the current display tracks, and
 * every minute logs those that were allocated since the last look and are still not disposed, with
 * the stack trace of their allocation. Needs a display created with tracking switched on.
 */
final class LeakDetector extends Thread {
  /**
   * Milliseconds between checks: 60 * 1000 is one minute.
   */
  private static final int PERIOD = 60 * 1000;

  private final Display display;
  private final Logger2 logger = LoggerFactory.getLogger("ui.leaks");
  /**
   * Objects of the previous check, each with its allocation trace; null until the first check. It
   * is read and written only inside check, which always runs on the UI thread.
   */
  private Map<Object, Error> known;

  LeakDetector() {
    super("Leak Detector");
    setDaemon(true);
    // Display.getCurrent() is null off the UI thread, so the detector has to be constructed there;
    // otherwise run ends at once.
    display = Display.getCurrent();
  }

  @Override
  public void run() {
    while (display != null && !display.isDisposed()) {
      try {
        Thread.sleep(PERIOD);
        // syncExec blocks this thread until check has run on the UI thread, so two checks never
        // overlap.
        display.syncExec(this::check);
      }
      catch (InterruptedException e) {
        return;
      }
      catch (RuntimeException e) {
        // the display went away while waiting
        return;
      }
    }
  }

  /** Runs on the UI thread, which owns the device data. */
  private void check() {
    if (display.isDisposed()) {
      return;
    }
    final DeviceData data = display.getDeviceData();
    // Keyed by identity, so distinct objects stay distinct entries even where equals would match
    // them.
    final Map<Object, Error> current = new IdentityHashMap<Object, Error>();
    int added = 0;
    for (int i = 0; i < data.objects.length; i++) {
      final Object object = data.objects[i];
      final Error allocation = data.errors[i];
      current.put(object, allocation);
      // An object present now but absent from the last map was allocated since then; one allocated
      // and disposed between two checks never shows up.
      if (known != null && !known.containsKey(object)) {
        added++;
        logger.debug("Not disposed since the last check: " + object, allocation);
      }
    }
    if (added > 0) {
      logger.info(added + " new device objects not disposed, " + current.size() + " in all");
    }
    known = current;
  }
}
