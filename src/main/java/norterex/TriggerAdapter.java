/*
 * Turns each batch of file changes for one target into path states and passes them, with the
 * target, to the path change listener. Paths reported under the target's working directory are
 * kept relative to it. Paths reported for the target's configuration file are resolved against the
 * given root.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class TriggerAdapter implements FileChangesListener {

    private final PathChangeListener listener;
    private final FileBackedItem target;
    private final FilePath root;

    public static List<PathState> mapEntries(FileChanges changes, FilePath root, FileBackedItem target) {
        FilePath base;
        if (changes.getFile().equals(target.getDirectory())) {
            base = FilePath.EMPTY;
        }
        else {
            // A change reported for any file other than the working directory or the target's file
            // fails this check.
            Preconditions.checkState(changes.getFile().equals(target.getFile()));
            base = root;
        }

        List<PathState> pathStates = new ArrayList<PathState>();
        for (ChangeEntry entry : (Iterable<ChangeEntry>) changes.getChanges()) {
            FilePath path = FilePath.resolve(base, entry.getPath());

            Detail status = entry.getType();

            pathStates.add(new PathState(path, status));
        }

        return pathStates;
    }

    public TriggerAdapter(PathChangeListener listener, FileBackedItem target, FilePath start) {
        this.listener = listener;
        this.target = target;
        this.root = start;
    }

    @Override
    public void onChanges(FileChanges changes) {
        List<PathState> pathStates = mapEntries(changes, root, target);
        listener.onPathsAdded(target, pathStates);
    }
}
