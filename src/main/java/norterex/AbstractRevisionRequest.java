package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a request about a revision, made in the given context (such as the tag it belongs to).
 */
public abstract class AbstractRevisionRequest {
    @NotNull
    protected final Branch2 context;

    protected AbstractRevisionRequest(@NotNull Branch2 context) {
        this.context = context;
    }
}
