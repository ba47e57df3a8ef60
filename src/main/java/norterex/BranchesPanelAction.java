/*
 * Action item that, when executed, opens its handler against a fixed context. create also sets the
 * item's text and description from AboutText; building it with the constructor alone leaves both
 * unset.
 */
package norterex;

public final class BranchesPanelAction extends ActionItem {
    private final AboutHandler handler;
    private final ActionContext target;

    public static ActionItem create(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final AboutHandler handler,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ActionContext target) {
        final ActionItem result = new BranchesPanelAction(handler, target);
        result.setText(AboutText.getAboutTitle());
        result.setDescription(AboutText.getAboutDescription());
        return result;
    }

    public BranchesPanelAction(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final AboutHandler handler,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ActionContext target) {
        super();
        this.handler = handler;
        this.target = target;
    }

    @Override
    protected void execute() {
        // Passes the stored target straight to the handler.
        this.handler.open(this.target);
    }

}
