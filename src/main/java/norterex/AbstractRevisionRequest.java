/*
 * Holds the HgRefName context given at construction, fixed for the request's life, for subclasses
 * to read.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a request about a revision, made in the given context (such as the tag it belongs to).
 */
public abstract class AbstractRevisionRequest {
    @NotNull
    protected final HgRefName context;

    protected AbstractRevisionRequest(@NotNull HgRefName context) {
        this.context = context;
    }
}
