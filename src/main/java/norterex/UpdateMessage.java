/*
 * Renders one update offer as Markdown and reacts to its two link commands. createView writes the
 * description, the optional text and a line of links, each link carrying a command key. When the
 * user follows a link, setMessage receives that key, runs the matching action and removes the
 * message from the owner's update queue.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Notification of an update-check offer (new version, major upgrade or info): its text, a
 * Download link when the offer can be downloaded, and a link to a web page when it names one.
 */
class UpdateMessage extends Notification {
    final UpdateChecker owner;
    @Nullable
    private final String text;
    @Nullable
    private final String linkLabel;
    @Nullable
    private final String url;
    @Nullable
    private final Runnable download;
    @Nullable
    private final Runnable onOpen;
    /**
     * Keys built by commandKey; setMessage compares the incoming command against them to tell
     * which link was followed.
     */
    private final String downloadCommand = commandKey("download");
    private final String openCommand = commandKey("open");

    UpdateMessage(UpdateChecker owner, @NotNull String kind, @Nullable String key, String description, NotificationKind notificationKind, NotificationHandle notificationHandle, boolean persistent, @Nullable String text, @Nullable String linkLabel, @Nullable String url, @Nullable Runnable download, @Nullable Runnable onOpen) {
        super(kind, key, description, notificationKind, notificationHandle, persistent);
        this.owner = owner;
        this.text = text;
        this.linkLabel = linkLabel;
        this.url = url;
        this.download = download;
        this.onOpen = onOpen;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        markdownWriter.write(getDescription());
        if (this.text != null) {
            markdownWriter.newLines(2);
            markdownWriter.write(this.text);
        }
        // Without a download and a url nothing follows the text, not even the blank lines.
        if (this.download == null && this.url == null) {
            return;
        }
        markdownWriter.newLines(2);
        // Non-breaking spaces keep each link label, and the separator, on one line.
        if (this.download != null) {
            markdownWriter.writeLink("Download", this.downloadCommand);
            if (this.url != null) {
                // Example: with both actions and no label, the line reads Download | More Info.
                markdownWriter.write("\u00a0|\u00a0");
            }
        }
        if (this.url != null) {
            markdownWriter.writeLink((this.linkLabel != null ? this.linkLabel : "More Info").replace(' ', '\u00a0'), this.openCommand);
        }
    }

    @Override
    public void setMessage(@NotNull String command) {
        // The base class sees every command first. A command matching neither key, or one whose
        // action is missing, stops there.
        super.setMessage(command);
        if (command.equals(this.downloadCommand) && this.download != null) {
            // The message leaves the queue before the download starts; for the web page it leaves
            // only after the browser and onOpen have run.
            this.owner.updateQueue.remove(this, false);
            this.download.run();
        } else if (command.equals(this.openCommand) && this.url != null) {
            BrowserLauncher.open(this.url);
            if (this.onOpen != null) {
                this.onOpen.run();
            }
            this.owner.updateQueue.remove(this, false);
        }
    }
}
