/*
 * Reads the focused commit from an outgoing-commit selection and copies either its message or its
 * SHA to the clipboard.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMessageUtil {

    public static boolean hasSelection(@Nullable OutgoingCommitSelection selection) {
        return selection != null && selection.getFocused() != null;
    }

    public static void copyCommitText(
            @Nullable OutgoingCommitSelection selection,
            boolean isFullText,
            @NotNull Display display) {
        // Callers must check hasSelection first, because a null selection fails this check.
        OutgoingCommit commit = Preconditions.checkNotNull(selection).getFocused();
        // Full text takes the first element of the commit's group pair; otherwise only the SHA is
        // copied.
        String text = isFullText ? (String) commit.getGroup().getFirst() : commit.getId().getSha();
        com.miratra.core.gui.ClipboardUtil.copy(text, display);
    }
}
