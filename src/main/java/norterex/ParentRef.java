/*
 * Immutable pair of a parent revision and its index; only the revision has a getter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public final class ParentRef {

    @NotNull
    private final RevisionId revision;

    private final int index;

    /**
     * Creates an instance.
     */
    public ParentRef(@NotNull RevisionId revision, int index) {
        this.revision = revision;
        this.index = index;
    }

    public RevisionId getRevision() {
        return revision;
    }
}
