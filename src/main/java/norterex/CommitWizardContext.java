/*
 * Exposes a commit log line and local changes state, beyond GcProvider.
 */
package norterex;

public interface CommitWizardContext extends GcProvider {
    Line2 getCommitLog();

    LocalChangesState getDialogState();
}
