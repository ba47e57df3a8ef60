/*
 * Request for a revision within a ref that also carries a draft flag and a limit. The ref is the
 * context handed to the superclass and is what getRef returns.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RevisionRequest extends AbstractRevisionRequest {
    private final RevisionId revision;
    private final boolean draft;
    private final int limit;

    public RevisionRequest(@NotNull HgRefName context, @NotNull RevisionId revision, boolean draft, int limit) {
        super(context);
        this.revision = revision;
        this.draft = draft;
        this.limit = limit;
    }

    /**
     * Throws IllegalStateException if the revision given to the constructor was null.
     */
    @NotNull
    public RevisionId getRevision() {
        RevisionId revision = this.revision;
        if (revision == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return revision;
        }
    }

    /**
     * The tag this request belongs to.
     */
    @NotNull
    public HgRefName getRef() {
        return context;
    }

    public boolean isDraft() {
        return this.draft;
    }
}
