package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Warning notification whose body is the problem message.
 */
class FetchProblemMessage extends Notification {
    final FetchProblemRunnable owner;

    FetchProblemMessage(FetchProblemRunnable fetchProblemRunnable, @Nullable String str, String str2, String str3, NotificationKind notificationKind, NotificationHandle notificationHandle, boolean z) {
        super(str, str2, str3, notificationKind, notificationHandle, z);
        this.owner = fetchProblemRunnable;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        markdownWriter.write(this.owner.message);
    }
}
