package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public final class ParentRef {

    @NotNull
    private final ObjectId2 revision;

    /**
     * The index is stored but never read here.
     */
    private final int index;

    /**
     * Creates an instance.
     */
    public ParentRef(@NotNull ObjectId2 revision, int index) {
        this.revision = revision;
        this.index = index;
    }

    public ObjectId2 getRevision() {
        return revision;
    }
}
