/*
 * Called with a newly created display, reads the application name SWT holds and, when one is set,
 * passes it to the Windows shell as the process's application id.
 */
package com.miratra.core.gui;

import com.sun.jna.WString;
import com.sun.jna.platform.win32.Shell32;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Windows set-up of a new display: the process takes the application's name as its explicit
 * application id, so the taskbar groups all of its windows under that name.
 */
public final class WindowsSupport {

  private WindowsSupport() {
  }

  public static void init(@NotNull Display display) {
    final String appName = Display.getAppName();
    // With no name set, the shell call is skipped and nothing changes.
    if (appName != null) {
      Shell32.INSTANCE.SetCurrentProcessExplicitAppUserModelID(new WString(appName));
    }
  }
}
