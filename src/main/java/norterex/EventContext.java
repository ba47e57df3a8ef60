/*
 * An immutable named token; the private constructor makes DEFAULT the only instance, and toString
 * gives its name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The context a repository event is delivered in; listeners receive it beside the event and hand
 * it on to the refreshes they start. Scans that no particular trigger started use DEFAULT.
 */
public final class EventContext {
    public static final EventContext DEFAULT = new EventContext("default");

    @NotNull
    private final String name;

    private EventContext(@NotNull final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
