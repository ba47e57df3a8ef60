/*
 * Separates the URL a macOS program was launched with from URLs opened later. register installs an
 * OpenUrl listener and drains the pending events. It then sets a flag so that every later URL goes
 * to the handler.
 */
package com.miratra.q.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * macOS additions to SWT: URLs of the program's own scheme that the system hands to the running
 * program. On other systems no such event arrives and the handler is never called.
 */
public final class QOsxSwtExt {
  private QOsxSwtExt() {
  }

  /**
   * Receives each URL opened with the program after the launch.
   */
  public interface UrlHandler {
    void handleUrl(String url);
  }

  /**
   * Registers the handler for URL events on the display. Events already queued are handled first:
   * the last URL among them, the one the program was launched with, is returned instead of being
   * passed to the handler.
   */
  @Nullable
  public static String register(@NotNull final UrlHandler handler, @NotNull Display display) {
    // One-element arrays let the anonymous listener change values that the enclosing method reads
    // back.
    final String[] launchUrl = new String[1];
    final boolean[] launched = new boolean[1];

    display.addListener(SWT.OpenUrl, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (launched[0]) {
          handler.handleUrl(event.text);
        }
        else {
          // Before the flag is set, each queued URL overwrites the previous one, so only the last
          // survives; if none is queued, register returns null.
          launchUrl[0] = event.text;
        }
      }
    });

    while (display.readAndDispatch()) {
      // deliver what arrived with the launch
    }
    launched[0] = true;
    return launchUrl[0];
  }
}
