/*
 * Decides whether a revision id counts as included relative to a set; DEFAULT includes an id
 * exactly when the set contains it.
 */
package norterex;

import java.util.Set;

public interface NoteFilter {

    NoteFilter DEFAULT = new SetMembershipFilter();

    boolean isIncluded(RevisionId noteId, Set locks);

}
