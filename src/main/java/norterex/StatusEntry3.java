/*
 * Immutable status record for one path: change type, object id, file mode, conflict details,
 * partial and tracked flags, and content attributes. sameAs gives null-safe equality over most of
 * these fields.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

public class StatusEntry3 {
    private final GitFileStatusType type;
    private final ObjectId id;
    private final FileMode fileMode;
    private final ConflictStatus details;
    private final boolean partial;
    private final boolean tracked;
    private final ContentDigest attributes;

    /**
     * Two nulls count as equal and a single null as different; otherwise type, id, mode, details
     * and partial are compared in that order, and attributes last through ContentDigest.sameAs.
     * The tracked flag is not compared, so two records differing only in it are the same.
     */
    public static boolean sameAs(StatusEntry3 left, StatusEntry3 right) {
        if (left == null) {
            return right == null;
        } else if (right == null) {
            return false;
        } else if (!ObjectUtil.equal(left.type, right.type)) {
            return false;
        } else if (!ObjectUtil.equal(left.id, right.id)) {
            return false;
        } else if (!ObjectUtil.equal(left.fileMode, right.fileMode)) {
            return false;
        } else if (!ObjectUtil.equal(left.details, right.details)) {
            return false;
        } else if (!ObjectUtil.equal(left.partial, right.partial)) {
            return false;
        } else {
            return ContentDigest.sameAs(left.attributes, right.attributes);
        }
    }

    public StatusEntry3(@NotNull GitFileStatusType type, ObjectId id, FileMode fileMode, ConflictStatus details, 
                        boolean partial, boolean tracked, @NotNull ContentDigest attributes) {
        this.type = type;
        this.id = id;
        this.fileMode = fileMode;
        this.details = details;
        this.partial = partial;
        this.tracked = tracked;
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        // Prints type, id and mode only; details, flags and attributes are left out.
        return "type=" + this.type + " id=" + this.id + " fileMode=" + this.fileMode;
    }

    @NotNull
    public GitFileStatusType getType() {
        return this.type;
    }

    public ConflictStatus getDetails() {
        return this.details;
    }

    public ContentDigest getAttributes() {
        return this.attributes;
    }

    public boolean isPartial() {
        return this.partial;
    }

    public boolean isTracked() {
        return this.tracked;
    }
}
