/*
 * Contract for a set of from/to pairs of Commit objects. It offers parent and child lookups,
 * adding, removing and replacing pairs, presence checks and visit marks, a head, dirty and status
 * tracking, and a collection of all members.
 */
package norterex;

import java.util.Collection;

public interface ObjectSet {
    Commit getParent(Commit s);

    Commit getChild(Commit s);

    boolean contains(Commit fromSha, Commit toSha);

    void add(Commit fromSha, Commit toSha);

    void remove(Commit fromSha, Commit toSha);

    void replace(Commit oldNode, Commit newNode);

    boolean isPresent(Commit nodeSha);

    void markVisited(Commit nodeSha);

    Commit getHead();

    void discard(Commit dbxPath);

    void clearAll();

    void setDirty(boolean repaint);

    void reset();

    boolean isEmpty();

    boolean hasChanges();

    RefTarget getStatus();

    void setStatus(RefTarget status);

    Collection getAll();
}
