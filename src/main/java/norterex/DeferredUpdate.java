/*
 * Action that, when executed, starts the commit dialog's commit with the push command it was built
 * with.
 */
package norterex;

class DeferredUpdate extends AbstractAction
{
    final PushCommand update;
    final CommitDialog2 panel;

    DeferredUpdate(final CommitDialog2 panel, final PushCommand update) {
        super();
        this.panel = panel;
        this.update = update;
    }

    @Override
    protected void execute() {
        this.panel.startCommit(this.update);
    }
}
