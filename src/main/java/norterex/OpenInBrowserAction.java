/*
 * Context-menu action that opens its fixed URL through the shared browser launcher and ignores
 * whether the launch succeeded.
 */
package norterex;

class OpenInBrowserAction extends ActionItem {
    final UrlLinkHandler handler;
    final String url;

    OpenInBrowserAction(final UrlLinkHandler handler, final String label, final String url) {
        super(label);
        this.handler = handler;
        this.url = url;
    }

    @Override
    protected void execute() {
        BrowserLauncher.open(url);
    }
}
