/*
 * Static helpers behind two clipboard actions. isApplicable gates them on a selection that holds a
 * single commit, and apply takes that commit's text and puts it on the clipboard of the given
 * display.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies the message or the id of the single selected outgoing commit to the clipboard (the
 * outgoing view's "Copy Message" and "Copy ID").
 */
final class OutgoingStateSupport {

    private OutgoingStateSupport() {
    }

    /**
     * True when the outgoing view is shown with exactly one commit selected.
     */
    public static boolean isApplicable(@Nullable CommitSelection selection) {
        return selection != null && selection.getSingle() != null;
    }

    /**
     * Copies the selected commit's message when message is true, else its id.
     */
    public static void apply(@Nullable CommitSelection selection, boolean message, @NotNull Display display) {
        // Expects isApplicable to have held; a null selection, or one without a single entry,
        // reaches requireNonNull.
        final CommitEntry entry = Preconditions.requireNonNull(selection != null ? selection.getSingle() : null);
        // The message comes from getMessage2; the id branch copies the SHA string of the commit's
        // id.
        final String text = message ? entry.getMessage2() : Preconditions.requireNonNull(entry.getId()).getSha();
        ClipboardUtil.copy(text, display);
    }
}
