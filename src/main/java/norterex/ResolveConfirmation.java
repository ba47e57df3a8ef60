/*
 * Handler returned by ResolveActionFactory that asks the user to confirm undoing the last commit.
 * On confirmation the dialog runs UndoResolveTask, which reaches the factory through this object
 * to register the reset.
 */
package norterex;

class ResolveConfirmation implements ActionHandler {
    final String title;
    final String message;
    final Boolean stageFile;
    final ResolveActionFactory factory;

    ResolveConfirmation(ResolveActionFactory factory, String title, String message, Boolean stageFile) {
        this.factory = factory;
        this.title = title;
        this.message = message;
        this.stageFile = stageFile;
    }

    @Override
    public void run(ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The push-state flag from the factory is handed to the dialog together with the texts
        // chosen from it.
        new ConfirmDialog(UndoLastCommitTexts.getName(), this.title, this.message, UndoLastCommitTexts.getShortName(), this.stageFile, null, actionContext).show(new UndoResolveTask(this));
    }
}
