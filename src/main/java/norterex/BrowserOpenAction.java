/*
 * Action that opens its URL in the browser and is enabled only while a URL is set. If the launcher
 * reports failure, an info dialog under the action's title shows the URL so the user can open it
 * by hand. Construction and setUrl must run on the SWT thread, and each calls update so the
 * enabled state follows the URL.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

public class BrowserOpenAction extends ActionItem {
    private final ActionContext owner;
    private final String title;
    private String url;

    private BrowserOpenAction(final String title, final ActionContext owner) {
        SwtThreads.checkSwtThread();

        this.owner = owner;
        this.title = title;
        update();
    }

    public BrowserOpenAction(final String label, final String url, final String title, final ActionContext owner) {
        this(title, owner);

        if (label != null) {
            // A null label leaves the text as ActionItem set it.
            setText(label);
        }

        setUrl(url);
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && url != null;
    }

    @Override
    protected void execute() {
        openBrowser();
    }

    public void setUrl(final String url) {
        SwtThreads.checkSwtThread();

        this.url = url;
        update();
    }

    protected boolean openBrowser() {
        // DefaultBrowserLauncher returns true once the launch is handed to its executor, so a
        // failure to start the process is only logged and never reaches this dialog.
        if (BrowserLauncher.open(url)) {
            return true;
        } else {
            Dialogs.showInfo(title, "Could not open your browser.", "Please open the following URL yourself in the browser:\n" + url, false, owner);
            return false;
        }
    }
}
