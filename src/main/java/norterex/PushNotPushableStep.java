/*
 * Warns that a commit chosen for pushing is no longer contained in its branch, naming the commit
 * by its id. PushCommitsAction returns this step when that check fails, and the warning is shown
 * through the given ActionContext.
 */
package norterex;

class PushNotPushableStep implements ActionHandler {

    final CommitSummary commit;
    final PushCommitsAction parent;

    PushNotPushableStep(PushCommitsAction parent, CommitSummary commit) {
        super();
        this.parent = parent;
        this.commit = commit;
    }

    @Override
    public void run(ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Dialogs.showWarning(PushTexts.getPushCommitsName(), "Commit " + this.commit.getId() + " is not pushable anymore.", "Probably you have invoked Push on outdated information. This may occur when invoking quickly after modifying the repository when the Refresh is still progressing.", false, actionContext);
    }
}
