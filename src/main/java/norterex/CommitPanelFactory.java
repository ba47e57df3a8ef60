/*
 * One factory method that builds a commit message panel for a repository, host and action context.
 */
package norterex;

public interface CommitPanelFactory {
    CommitMessagePanel2 create(
            RepositoryFileMapper repository,
            String host,
            ActionContext actionContext);
}
