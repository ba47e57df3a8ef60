/*
 * Default NoteFilter: an id is included exactly when the given set contains it, and both arguments
 * must be non-null.
 */
package norterex;

import java.util.Set;

final class SetMembershipFilter
    implements
        NoteFilter
{

    /**
     * Membership relies on the set's own contains, so for hash-based sets it depends on
     * RevisionId's equals and hashCode.
     */
    @Override
    public boolean isIncluded(RevisionId objectId, Set locks) {
        if (objectId == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (locks == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        // The set must hold RevisionId values for membership to succeed.
        return locks.contains(objectId);
    }

}
