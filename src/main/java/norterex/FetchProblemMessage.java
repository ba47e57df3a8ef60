/*
 * Warning notice for a failed update fetch; its Markdown body is the message string held by the
 * owning FetchProblemRunnable.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FetchProblemMessage extends Notification {
    final FetchProblemRunnable owner;

    FetchProblemMessage(FetchProblemRunnable fetchProblemRunnable, @Nullable String kind, String key, String description, NotificationKind notificationKind, NotificationHandle notificationHandle, boolean persistent) {
        super(kind, key, description, notificationKind, notificationHandle, persistent);
        this.owner = fetchProblemRunnable;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // The constructor's description is the runnable's detail, so both strings given to
        // reportProblem reach this notice: one as the description and one as the body.
        markdownWriter.write(this.owner.message);
    }
}
