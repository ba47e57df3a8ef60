/*
 * Runnable that RefreshSynchronizer sends to the SWT thread when a refresh finishes; it processes
 * every collected change with that refresh's event context.
 */
package norterex;

class RefreshRunnable4 implements Runnable {

  final EventContext listener;
  final RefreshSynchronizer owner;

  RefreshRunnable4(final RefreshSynchronizer owner, final EventContext eventContext) {
    this.owner = owner;
    this.listener = eventContext;
  }

  @Override
  public void run() {
    final long t1 = System.currentTimeMillis();
    try {
      // Skips processing while the root reports isAvailable true; the finally block still logs the
      // elapsed time.
      if (this.owner.root.isAvailable()) return;
      this.owner.processChanges(true, this.listener);
    }
    finally {
      final long t2 = System.currentTimeMillis();
      if (RefreshSynchronizer.log.isDebugEnabled()) {
        RefreshSynchronizer.log.debug("QSwt.runInSwtThread (inner) took " + (t2 - t1) + "ms");
      }
    }
  }

}
