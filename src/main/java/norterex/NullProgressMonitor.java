package norterex;

/**
 * Implementation with no effect, used as ProgressMonitor2.NO_OP.
 */
final class NullProgressMonitor implements ProgressMonitor2 {
    public void reportProgress(long repositoryId, long taskId) {
    }

    public void reportEntry(long repositoryId, String taskId, boolean repositoryName, ActionKind taskName, long taskXml) {
    }

    public void finish() {
    }
}
