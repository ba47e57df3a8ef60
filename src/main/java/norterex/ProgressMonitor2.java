/*
 * Receives numeric progress against an upper bound, reports for single entries, and a finish call.
 * NO_OP ignores all of them.
 */
package norterex;

public interface ProgressMonitor2 {
    ProgressMonitor2 NO_OP = new NullProgressMonitor();

    void reportProgress(long value, long upperBound);

    void reportEntry(long revision, String path, boolean bound, ActionKind kind, long token);

    void finish();
}
