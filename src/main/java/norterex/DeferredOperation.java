/*
 * Action item labelled with the given text; executing it passes the stored revision id and branch
 * context to isRefAllowed of the stored GitHubHostingProvider.
 */
package norterex;

class DeferredOperation extends ActionItem  {
    DeferredOperation(GitHubHostingProvider myOwner, String text, RevisionId assignmentId, BranchContext context) {
        super(text);
        this.owner = myOwner;
        this.commitId = assignmentId;
        this.branch = context;
    }

    final RevisionId commitId;
    final BranchContext branch;
    final GitHubHostingProvider owner;

    @Override
    protected void execute() {
        owner.isRefAllowed(this.commitId, branch);
    }
}
