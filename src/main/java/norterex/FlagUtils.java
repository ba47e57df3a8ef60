/*
 * Static helpers for the outgoing view's copy actions. isEnabled is the guard, and apply expects
 * it to have returned true, so it fails on a missing selection instead of copying nothing.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies the message or the id of the single selected outgoing git commit to the clipboard (the
 * outgoing view's "Copy Message" and "Copy ID"); the git counterpart of OutgoingStateSupport.
 */
final class FlagUtils {

    private FlagUtils() {
    }

    /**
     * True when the outgoing tab is shown with exactly one commit selected.
     */
    public static boolean isEnabled(@Nullable CommitSelection2 selection) {
        return selection != null && selection.getSingleCommit() != null;
    }

    /**
     * Copies the selected commit's message when message is true, else its id.
     */
    public static void apply(@Nullable CommitSelection2 selection, boolean message, @NotNull Display display) {
        // A null selection or the lack of a single commit makes requireNonNull fail here.
        final OutgoingCommitEntry entry = Preconditions.requireNonNull(selection != null ? selection.getSingleCommit() : null);
        // The id path also requires the entry to have an id, and copies the SHA of that id.
        final String text = message ? entry.getInfo().getCommitMessage() : Preconditions.requireNonNull(entry.getId()).getSha();
        ClipboardUtil.copy(text, display);
    }
}
