/*
 * Read accessors for one stash entry's commit, text, parents and links.
 */
package norterex;

import java.util.List;

public interface StashEntryInfo {
    RevisionId getCommit();
    String getMessage();
    String getTitle();
    List getParents();
    List getLinks();
}
