package norterex;

/**
 * Runs a queued update request against the commit panel when the action fires.
 */
class DeferredUpdate extends AbstractAction
{
    final UpdateRequest update;
    final CommitPanel panel;

    DeferredUpdate(final CommitPanel panel, final UpdateRequest update) {
        this.panel = panel;
        this.update = update;
        super();
    }

    @Override
    protected void execute() {
        CommitPanel.access$200(this.panel, this.update);
    }
}
