/*
 * Holds the message and the clicked notification until run. The owner is read from the message
 * only when run is called, not when the action is built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The action behind a message's "perform" link, posted to the owner's dispatcher once the link is
 * clicked: it has the owner of the message perform its action for the clicked notification.
 */
final class PerformAction implements Runnable {
    private final PerformMessage message;
    private final Notification clicked;

    PerformAction(@NotNull PerformMessage message, @NotNull Notification clicked) {
        this.message = message;
        this.clicked = clicked;
    }

    @Override
    public void run() {
        this.message.owner.perform(this.clicked);
    }
}
