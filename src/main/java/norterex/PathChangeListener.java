/*
 * Two callbacks, each with the item to refresh: additions arrive as PathState items, removals as
 * files, and only removal may throw ProcessException.
 */
package norterex;

import java.io.File;
import java.util.Collection;

/**
 * Receives added path states and removed files for a repository.
 */
public interface PathChangeListener {

    void onPathsAdded(FileBackedItem refreshItem, Collection<PathState> pathStates);

    void onPathsRemoved(FileBackedItem refreshItem, Collection<File> files) throws ProcessException;
}
