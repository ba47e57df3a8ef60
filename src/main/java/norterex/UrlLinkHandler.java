/*
 * Link handler for plain URLs. Opening a link launches the browser, the tooltip is the URL itself,
 * and the context menu offers opening it in the browser or copying it.
 */
package norterex;

import com.miratra.core.gui.LinkHandler;
import com.miratra.core.gui.LinkMenu;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

public class UrlLinkHandler implements LinkHandler {
    @Override
    public void open(@NotNull final String url) {
        BrowserLauncher.open(url);
    }

    @Override
    public String getTooltip(@NotNull final String url) {
        return url;
    }

    @Override
    public void fillMenu(@NotNull final String url, @NotNull final LinkMenu control, @NotNull final StyledText text) {
        // Only the open entry's label goes through Messages.get; the copy label is used as
        // written.
        control.addAction(new OpenInBrowserAction(this, Messages.get("Open in Browser"), url));
        control.addAction(new CopyUrlAction(this, "Copy URL", url, text));
    }
}
