/*
 * Keeps what the comment needs from construction, but reads the editor's selection and text only
 * when execute runs. It then wraps them in a DelegatingPullRequestOperation whose submitter gets
 * this task and the message.
 */
package norterex;

/**
 * Runs when the add-comment editor submits: reads its repository and text, then queues the comment
 * operation.
 */
class GitHubAddCommentTask extends AbstractAction {
    final ActionContext progress;
    final BranchContext target;
    final RevisionId commit;
    final CommentEditor task;
    final GitHubHostingProvider owner;

    GitHubAddCommentTask(GitHubHostingProvider service, CommentEditor task, BranchContext target, RevisionId commit, ActionContext progress) {
        this.owner = service;
        this.task = task;
        this.target = target;
        this.commit = commit;
        this.progress = progress;
    }

    @Override
    protected void execute() {
        // The editor's repository id must be a GitHubRepositoryId, or the cast throws.
        GitHubRepositoryId remote = (GitHubRepositoryId)this.task.getSelected();
        // Read at execution time, so edits made in the editor up to submission are included.
        String message = this.task.getText();
        // The owner's mode and the progress context are handed to the operation as they are.
        DelegatingPullRequestOperation operation = new DelegatingPullRequestOperation(this.target, remote, new PullRequestCommentSubmitter(this, message), this.owner.getMode(), this.progress);
        // Runs through the operation filter with an "Add Comment" prefix and not directly on this
        // thread.
        this.owner.serviceContext.getOperationFilter().execute(operation, new PrefixFilter("Add Comment"));
    }
}
