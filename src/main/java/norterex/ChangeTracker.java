/*
 * Known paths and per-entry change checks, consulted by ChangeVisitor.
 */
package norterex;

import java.util.Set;

interface ChangeTracker {
    boolean removeIfKnown(RepoEntry entry);

    boolean hasChanged(RepoEntry entry);

    Set getKnownPaths();
}
