/*
 * Runs once the undo confirmation is accepted. It registers an UndoLastCommitAction for the
 * factory's branch through the factory's runner, labelled with the undo name.
 */
package norterex;

class UndoResolveTask extends AbstractAction {
    final ResolveConfirmation parent;

    UndoResolveTask(final ResolveConfirmation confirmation) {
        this.parent = confirmation;
    }

    @Override
    protected void execute() {
        this.parent.factory.runner.register(new UndoLastCommitAction(this.parent.factory.commit), new PrefixFilter(UndoLastCommitTexts.getName()));
    }
}
