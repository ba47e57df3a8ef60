/*
 * A RefTracker whose every method does nothing, for code that needs a tracker object while nothing
 * is meant to record.
 */
package com.miratra.core.gui;

import norterex.RefTracker;
import norterex.OperationReporter;

/**
 * A tracker that records nothing: it has no store, ignores tracked refs, and drops the texts and
 * titles a view sends it. Used where no job node or view is there to show them.
 */
public final class NoOpTracker implements RefTracker {

  /** No store stands behind this tracker. */
  @Override
  public OperationReporter getStore() {
    // Callers that ask this tracker for its store get null and have to cope with it.
    return null;
  }

  /** Tracks nothing, so the flag is dropped. */
  @Override
  public void setTracked(String refName, boolean tracked) {
  }

  /** Nothing shows the text. */
  public void setText(String text) {
  }

  /** Nothing shows the title. */
  public void setTitle(String title) {
  }
}
