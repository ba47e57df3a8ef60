/*
 * Handles the answer to the local-or-tracked question: the first choice reveals the local ref's
 * commit and the second the tracked ref's commit, both through RevealCommitAction.revealCommit.
 */
package norterex;

class RevealBranchChoice extends ChoiceListener {

    final RefTarget localRef;
    final RefTarget trackedRef;
    final RevealCommitAction owner;

    RevealBranchChoice(RevealCommitAction owner, RefTarget localRef, RefTarget trackedRef) {
        this.owner = owner;
        this.localRef = localRef;
        this.trackedRef = trackedRef;
    }

    @Override
    protected void onFirst() {
        this.owner.revealCommit(this.localRef.getCommitId());
    }

    @Override
    protected void onSecond() {
        this.owner.revealCommit(this.trackedRef.getCommitId());
    }
}
