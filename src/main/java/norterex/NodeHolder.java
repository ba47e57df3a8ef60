/*
 * Holds one nullable value without synchronization; the no-argument constructor starts it at null,
 * and set replaces whatever was there.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A mutable single-value holder that lets callbacks and dialogs hand a result back to their caller.
 */
public final class NodeHolder {
    @Nullable
    private Object value;

    public NodeHolder() {
    }

    public NodeHolder(@Nullable Object value) {
        this.value = value;
    }

    @Nullable
    public Object get() {
        return value;
    }

    public void set(@Nullable Object value) {
        this.value = value;
    }
}
