/*
 * Context-menu action that copies the URL given at construction to the clipboard, using the
 * display of the styled text it was created for.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import org.eclipse.swt.custom.StyledText;

class CopyUrlAction extends ActionItem {
    final UrlLinkHandler handler;
    final String url;
    final StyledText text;

    CopyUrlAction(final UrlLinkHandler handler, final String label, final String url, final StyledText text) {
        super(label);
        this.handler = handler;
        this.url = url;
        this.text = text;
    }

    @Override
    protected void execute() {
        ClipboardUtil.copy(url, text.getDisplay());
    }
}
