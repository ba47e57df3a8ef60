/*
 * Notification with a single command link. The owner renders the body and supplies the link label,
 * and choosing the link clears the owner and hands a PerformAction to its dispatcher.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PerformMessage extends Notification {
    final MessageOwner owner;
    /**
     * createView writes this key as the link target and setMessage checks it, so both always use
     * the same string.
     */
    private final String performLabel = commandKey("perform");

    PerformMessage(MessageOwner owner, @Nullable String kind, String key, String description, NotificationKind source, NotificationHandle handle, boolean persistent) {
        super(kind, key, description, source, handle, persistent);
        this.owner = owner;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // render writes the body into the writer and returns the label that then appears under it
        // as the link text.
        String render = this.owner.render(this.owner.source, markdownWriter);
        markdownWriter.newLines(2);
        markdownWriter.writeLink(render, this.performLabel);
    }

    @Override
    public void setMessage(@NotNull String command) {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // Any command other than this notice's key fails the precondition check before the owner
        // is cleared.
        Preconditions.check(this.performLabel.equals(command));
        this.owner.clear();
        this.owner.dispatcher.execute(new PerformAction(this, this));
    }
}
