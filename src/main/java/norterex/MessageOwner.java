/*
 * Abstract holder of a message's source and of the executor handed in as dispatcher; subclasses
 * write the message body, remove the message and perform its action.
 */
package norterex;

import java.util.concurrent.Executor;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * Owner of a message with a "perform" link: it renders the message body from its source, clears the
 * message and runs the chosen action through its dispatcher.
 */
abstract class MessageOwner {
    @NotNull
    final Object source;
    @NotNull
    final Executor dispatcher;

    /**
     * Both fields are final and set only here, so a subclass can read source and dispatcher but
     * cannot replace them.
     */
    protected MessageOwner(@NotNull Object source, @NotNull Executor dispatcher) {
        this.source = source;
        this.dispatcher = dispatcher;
    }

    /**
     * Writes the body for source and returns the text of the link that performs the action.
     */
    @NotNull
    abstract String render(@NotNull Object source, @NotNull MarkdownWriter writer);

    /**
     * Removes the message, so that it is not shown again.
     */
    abstract void clear();

    /**
     * Runs the action that the message offers; message is the notification whose link was clicked.
     */
    abstract void perform(@NotNull Notification message);
}
