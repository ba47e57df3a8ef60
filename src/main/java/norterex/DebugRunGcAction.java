/*
 * Measures, collects and measures again on the calling thread, then logs one line.
 */
package norterex;

/**
 * Debug action that runs the garbage collector and logs the used heap before and after.
 */
class DebugRunGcAction extends ActionItem {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.debug");

  DebugRunGcAction() {
    super("Run GC");
  }

  @Override
  protected void execute() {
    final Runtime runtime = Runtime.getRuntime();
    // Used heap is total minus free; System.gc is only a request, so both numbers may come out
    // equal.
    final long before = runtime.totalMemory() - runtime.freeMemory();
    System.gc();
    final long after = runtime.totalMemory() - runtime.freeMemory();
    // Shifting right by 20 gives whole megabytes and drops the rest; 157,286,400 bytes shows as
    // 150.
    LOG.info("GC: used heap " + (before >> 20) + " MB -> " + (after >> 20) + " MB of " + (runtime.maxMemory() >> 20) + " MB");
  }
}
