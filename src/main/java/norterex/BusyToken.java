/*
 * Names one long job for busy tracking. Without equals or hashCode, tokens compare by identity,
 * which is why the same instance must be released.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks one long job that holds an {@link ActionContext} busy: acquired when the job starts and
 * released with the same token when it ends.
 */
public final class BusyToken {
    private final String name;

    public BusyToken(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "BusyToken[" + name + "]";
    }
}
