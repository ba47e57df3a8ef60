/*
 * Error notice shown when the install check after a download fails. Its body says the upgrade is
 * not possible and quotes the owner's exception.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UpgradeErrorMessage extends Notification {
    final DownloadResultRunnable owner;

    UpgradeErrorMessage(DownloadResultRunnable downloadResultRunnable, @Nullable String kind, String key, String description, NotificationKind notificationKind, NotificationHandle notificationHandle, boolean persistent) {
        super(kind, key, description, notificationKind, notificationHandle, persistent);
        this.owner = downloadResultRunnable;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        String title = AppInfo.getTitle();
        markdownWriter.write("Your " + title + " installation needs to be upgraded, but this is not possible due to following reason:");
        // The blank line puts the reason in its own paragraph under the intro sentence.
        markdownWriter.write("\n\n");
        markdownWriter.write(this.owner.failure.getMessage());
        // Strings.describe turns the details into text. When it returns null, only the message is
        // shown; otherwise the text follows the message after one space.
        String describe = Strings.describe(this.owner.failure.getDetails());
        if (describe != null) {
            markdownWriter.write(" ");
            markdownWriter.write(describe);
        }
    }
}
