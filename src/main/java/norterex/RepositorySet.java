/*
 * A set of RepositoryFile values keyed by the absolute path of each file. Adding a file with the
 * same path replaces the earlier entry. Equality and hash code use only the path keys, so two sets
 * with the same paths are equal even if their values differ. Iteration and values() give read-only
 * views.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RepositorySet implements Iterable {
    private final Map files = new HashMap();

    @Override
    public Iterator iterator() {
        return Collections.unmodifiableCollection(files.values()).iterator();
    }

    @Override
    public int hashCode() {
        return files.keySet().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a plain
        // RepositorySet.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }

        final RepositorySet other = (RepositorySet) obj;

        return files.keySet().equals(other.files.keySet());
    }

    public void add(RepositoryFile mappedFile) {
        files.put(mappedFile.getFile().getAbsolutePath(), mappedFile);
    }

    public Collection values() {
        return Collections.unmodifiableCollection(files.values());
    }

    public void addAll(RepositorySet filesToTrack) {
        // Goes through add, so entries from the argument replace ones with matching paths.
        for (RepositoryFile file : (Iterable<RepositoryFile>) filesToTrack) {
            add(file);
        }
    }

    public boolean contains(RepositoryFile mappedFile) {
        return files.containsKey(mappedFile.getFile().getAbsolutePath());
    }

    public int size() {
        return files.size();
    }

    /**
     * Compares by path only. An empty argument returns true.
     */
    public boolean containsAll(RepositorySet filesToTrack) {
        for (RepositoryFile file : (Iterable<RepositoryFile>) filesToTrack) {
            if (!contains(file)) {
                return false;
            }
        }
        return true;
    }
}
