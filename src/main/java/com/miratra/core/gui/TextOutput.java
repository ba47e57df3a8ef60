/*
 * Opens a separate 600 by 400 window that holds the text in a read-only, multi-line field with
 * both scroll bars.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a text in a window of its own, read-only and scrollable, so that it can be read and
 * copied; closing the window disposes it.
 */
public final class TextOutput {

  private TextOutput() {
  }

  public static void show(@Nullable String text, @NotNull Display display) {
    final Shell shell = new Shell(display, SWT.SHELL_TRIM);
    shell.setLayout(new FillLayout());
    final Text output = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    // A null text opens an empty window.
    output.setText(text != null ? text : "");
    shell.setSize(600, 400);
    // Returns right after opening without keeping a reference; the window stays until the user
    // closes it.
    shell.open();
  }
}
