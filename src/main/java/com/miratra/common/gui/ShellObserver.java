/*
 * A single-callback listener; implementations must handle either shell argument being null.
 */
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Shell;

/**
 * Told on the SWT thread when the window state changes: which shell has content now and which
 * has become empty (either may be null).
 */
public interface ShellObserver {

  void onShellChanged(Shell filledShell, Shell emptyShell);
}
