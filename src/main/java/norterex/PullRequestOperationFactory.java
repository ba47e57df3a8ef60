/*
 * Declares creators for pull request operations. One is keyed by revision, a number, a file path
 * and text, others are built from a timeline entry with or without text, and two are built from a
 * stored record.
 */
package norterex;

public interface PullRequestOperationFactory {
   PullRequestOperation createOperation(RevisionId objectId, int number, FilePath path, String text, BranchContext branchContext, RemoteIdentity remote, RepositoryContext4 repositoryContext, CommentListener listener, ActionContext context);

   PullRequestOperation createBranchOperation(PullRequestTimelineEntry entry, String text, BranchContext branchContext, RemoteIdentity remote, CommentListener listener, ActionContext context);

   PullRequestOperation createRemoteOperation(PullRequestTimelineEntry entry, String text, BranchContext branchContext, RemoteIdentity remote, CommentListener listener, ActionContext context);

   PullRequestOperation createSimpleOperation(PullRequestTimelineEntry entry, BranchContext branchContext, RemoteIdentity remote, CommentListener listener, ActionContext context);

   /**
    * The two record-based creators take identical arguments, so only the method called
    * distinguishes them.
    */
   PullRequestOperation createServerOperation(PullRequestRecord record, String text, BranchContext branchContext, CommentListener listener, RepositoryContext4 repositoryContext, ActionContext context);

   PullRequestOperation createLocalOperation(PullRequestRecord record, String text, BranchContext branchContext, CommentListener listener, RepositoryContext4 repositoryContext, ActionContext context);
}
