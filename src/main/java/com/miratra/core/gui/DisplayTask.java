/*
 * Base class for work posted to a display's UI thread. open queues execute through asyncExec and
 * returns at once. Subclasses put their work in execute, which then runs on the UI thread after
 * the events already queued.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Work that runs on the UI thread of a display: {@link #open} hands it to the display, which runs
 * {@link #execute} once the events queued before are handled. Nothing runs on a disposed display.
 */
public abstract class DisplayTask {
  @NotNull
  private final Display display;

  protected DisplayTask(@NotNull Display display) {
    this.display = display;
  }

  public final void open() {
    // Checked first because asyncExec on a disposed display makes SWT throw. Work opened after
    // disposal is dropped.
    if (!display.isDisposed()) {
      display.asyncExec(this::execute);
    }
  }

  /** Runs on the UI thread. */
  protected abstract void execute();
}
