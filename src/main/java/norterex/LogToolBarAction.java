/*
 * Menu action that, when run, has the application's credentials service clone into the action
 * context given at construction.
 */
package norterex;

class LogToolBarAction extends ActionItem {
    final ActionContext context;
    final ToolsMenuContribution owner;

    LogToolBarAction(ToolsMenuContribution owner, ActionContext ctx) {
        super();
        this.owner = owner;
        this.context = ctx;
    }

    @Override
    protected void execute() {
        this.owner.app.getCredentialsService().cloneInto(this.context);
    }
}
