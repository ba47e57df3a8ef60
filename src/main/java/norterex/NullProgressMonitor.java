/*
 * A ProgressMonitor2 that discards progress values, entry reports and the finish call; each method
 * does nothing.
 */
package norterex;

final class NullProgressMonitor implements ProgressMonitor2 {
    public void reportProgress(long value, long upperBound) {
    }

    public void reportEntry(long revision, String path, boolean bound, ActionKind kind, long token) {
    }

    public void finish() {
    }
}
