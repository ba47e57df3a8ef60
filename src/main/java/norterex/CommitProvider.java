/*
 * Yields the commit-action settings handed to a log chooser page when it is built.
 */
package norterex;

public interface CommitProvider {
    LogRootSettings getCommitAction();
}
