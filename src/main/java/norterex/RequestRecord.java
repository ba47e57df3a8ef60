/*
 * Immutable value object for one pull request, holding its number, the merge commit its ref points
 * to, the ref, and the source-side commit. The getters hand these back, and toString joins them
 * into a single line.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request as the local repository holds it: its number, the merge commit its ref points
 * to, the ref itself and the source-side commit (the merge commit's second parent).
 */
public final class RequestRecord {
    private final long number;
    @NotNull
    private final RevisionId origin;
    @NotNull
    private final RefName ref;
    @NotNull
    private final RevisionId head;

    /**
     * The Long is unboxed into the long field, so passing null throws NullPointerException despite
     * the annotation.
     */
    public RequestRecord(@NotNull Long number, @NotNull RevisionId origin, @NotNull RefName ref, @NotNull RevisionId head) {
        this.number = number;
        this.origin = origin;
        this.ref = ref;
        this.head = head;
    }

    /**
     * The pull request's number.
     */
    public long getCreatedAt() {
        return number;
    }

    /**
     * The merge commit the pull-request ref points to.
     */
    @NotNull
    public RevisionId getOrigin() {
        return origin;
    }

    /**
     * The source-side commit of the pull request.
     */
    @NotNull
    public RevisionId getHeaders() {
        return head;
    }

    /**
     * Returns the stored ref, the same value getComment returns.
     */
    @NotNull
    public RefName getStatus() {
        return ref;
    }

    /**
     * Also returns the stored ref.
     */
    @NotNull
    public RefName getComment() {
        return ref;
    }

    @Override
    public String toString() {
        // For number 42, this produces "#42 " followed by the ref's full name, then origin, then
        // head in parentheses, with the commits rendered by their own toString.
        return "#" + number + " " + ref.getFullName() + " " + origin + " (" + head + ")";
    }
}
