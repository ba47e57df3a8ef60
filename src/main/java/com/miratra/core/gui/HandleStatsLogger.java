/*
 * Logs at intervals how many graphics handles the display holds, split by type. Each run counts
 * the objects listed in the display's DeviceData, which needs the display created with tracking
 * on, as createDisplay does when a handle logger name is given. It writes one info line to the
 * named logger and then re-arms itself with timerExec, so it keeps repeating on the UI thread.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

import norterex.Logger2;
import norterex.LoggerFactory;

final class HandleStatsLogger implements Runnable {
    final Display display;
    final String loggerName;
    final int period;

    HandleStatsLogger(Display display, String loggerName, int period) {
        this.display = display;
        this.loggerName = loggerName;
        this.period = period;
    }

    public void run() {
        final DeviceData deviceData = display.getDeviceData();
        final Logger2 logger = LoggerFactory.getLogger(loggerName);
        int colors = 0;
        int cursors = 0;
        int fonts = 0;
        int images = 0;
        int textLayouts = 0;
        int others = 0;
        // Each object is counted once, under the first type it matches in this order; anything
        // else goes to others.
        for (Object object : deviceData.objects) {
            if (object instanceof Color) {
                colors++;
            } else if (object instanceof Cursor) {
                cursors++;
            } else if (object instanceof Font) {
                fonts++;
            } else if (object instanceof Image) {
                images++;
            } else if (object instanceof TextLayout) {
                textLayouts++;
            } else {
                others++;
            }
        }

        // The first figure is the total, so it always equals the sum of the six counts that
        // follow.
        logger.info(deviceData.objects.length + " handles used: "
                 + colors + " colors, "
                 + cursors + " cursors, "
                 + fonts + " fonts, "
                 + images + " images, "
                 + textLayouts + " textLayouts, "
                 + others + " others");

        // Re-arming after the count makes the next run start period ms after this one; a 60-second
        // setting gives 60000 ms.
        display.timerExec(period, this);
    }
}
