/*
 * Row with a button that opens a URL in the browser, an optional secondary button and a close
 * button. The first two factories make a PLAIN row without a secondary label, and the third makes
 * a SECONDARY row with one. The browser action uses the row's kind as its title, so a failed
 * launch shows the URL under that heading.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

public final class LinkButtonRow extends ActionRow {
    private final String secondaryLabel;
    private final String tooltip;
    private final BrowserOpenAction browserAction;

    public static ActionRow create(final String kind, final String version, final String item, final String label, final String url, final boolean margin, final ActionContext context) {
        // Uses the default tooltip text from Messages.getCancelLabel().
        return create(kind, version, item, label, url, Messages.getCancelLabel(), margin, context);
    }

    public static ActionRow create(final String kind, final String version, final String item, final String label, final String url, final String tooltip, final boolean margin, final ActionContext context) {
        return new LinkButtonRow(ButtonStyle.PLAIN, kind, version, item, url, label, null, tooltip, margin, context);
    }

    public static ActionRow create(final String kind, final String version, final String item, final String label, final String url, final String secondary, final String tooltip, final boolean margin, final ActionContext context) {
        return new LinkButtonRow(ButtonStyle.SECONDARY, kind, version, item, url, label, secondary, tooltip, margin, context);
    }

    private LinkButtonRow(@NotNull final ButtonStyle style, @NotNull final String kind, @NotNull final String version, final String item, @NotNull final String url, @NotNull final String label, final String secondary, @NotNull final String tooltip, final boolean margin, @NotNull final ActionContext context) {
        // The style flags are ORed together: 16 is added unless the platform uses compact rows,
        // and 65536 is added when margin is set. For example, a non-compact row with a margin gets
        // 0x860 | 16 | 65536 = 0x10870.
        super(0x860 | (Platform.usesCompactRows() ? 0 : 16) | (margin ? 65536 : 0), style, kind, version, item, context);
        secondaryLabel = secondary;
        this.tooltip = tooltip;
        browserAction = new BrowserOpenAction(label, url, kind, context);
    }

    @Override
    protected Button createButton(@NotNull final LayoutBuilder builder, @NotNull final AccountFilter account) {
        // The browser button is the one returned to the caller.
        final Button button = addButton(browserAction, Icons.ACTION, builder, account);

        if (secondaryLabel != null) {
            // Added only for rows from the SECONDARY factory with a non-null label, using id 2.
            addButton(secondaryLabel, 2, Icons.SECONDARY, builder, account);
        }

        // The tooltip string labels the close button, which gets id -1 and no account filter.
        addButton(tooltip, -1, Icons.CLOSE, builder, null);

        return button;
    }
}
