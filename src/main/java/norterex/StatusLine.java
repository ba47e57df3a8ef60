/*
 * Holds one preformatted line and returns it unchanged from toString; it has no other accessor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One line of a property handler's status report: a path with the properties decided for it.
 */
public final class StatusLine {

    @NotNull private final String text;

    public StatusLine(@NotNull String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
