/*
 * Notice shown when an update download starts; its body is one fixed Markdown sentence saying a
 * further notice will follow once the download succeeds.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DownloadStartedMessage extends Notification {
    final DownloadStartRunnable owner;

    DownloadStartedMessage(DownloadStartRunnable downloadStartRunnable, @Nullable String str, String str2, String str3, NotificationKind notificationKind, NotificationHandle notificationHandle, boolean z) {
        super(str, str2, str3, notificationKind, notificationHandle, z);
        this.owner = downloadStartRunnable;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // The body never uses the owner's version or build; those appear only in the description
        // passed to the constructor.
        markdownWriter.write("After the new version has been downloaded successfully, you will be notified again.");
    }
}
