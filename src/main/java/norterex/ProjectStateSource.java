/*
 * Writes project state for every tracked file in a fixed sequence. Listeners are told a change
 * starts, the stored states are reconciled with the files subclasses track, and a snapshot is
 * taken. Each file and its state are then handed to writeFile. The version is bumped and the end
 * notification sent even when this work throws, with the version bump happening first.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public abstract class ProjectStateSource implements StateSource {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.project.state");

    private final StateContext context;
    private final ProjectStateManager manager;

    protected abstract void writeFile(File file, Object state, CancelToken cancelToken) throws ProcessException;

    protected abstract boolean isTracked(ResolvedItem2 item, FileBackedItem repository);

    protected abstract Object createDefaultState();

    protected ProjectStateSource(@NotNull ProjectStateManager manager, @NotNull StateContext context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final String getName() {
        return "Project State (" + getClass().getName() + ")";
    }

    @Override
    public final void write(@NotNull CancelToken cancelToken) {
        manager.notifyStart();

        try {
            refreshTrackedFiles();
            Map<File, Object> snapshot = manager.copyStates();

            try {
                for (File file : snapshot.keySet()) {
                    Object state = snapshot.get(file);
                    // States come only from createDefaultState or from earlier restores, so a null
                    // default state fails here.
                    Preconditions.checkNotNull(state);

                    // Failures are handled per file: a cancelled or failed file is skipped, a
                    // failure is logged, and the loop moves on to the next file.
                    try {
                        writeFile(file, state, cancelToken);
                    }
                    catch (CancelledException e) {
                        // ignore silently
                    }
                    catch (ProcessException e) {
                        LOG.error(e.getMessage(), e);
                    }
                }
            }
            finally {
                manager.incrementVersion();
            }
        }
        finally {
            manager.notifyEnd();
        }
    }

    /**
     * Replaces the stored states so they cover exactly the tracked files. For example, stored {A,
     * B} with tracked [B, C] becomes {B with its old state, C with a fresh default}.
     */
    private void refreshTrackedFiles() {
        List<FileBackedItem> repositories = context.getModels();

        List<File> trackedFiles = new ArrayList<File>();
        for (FileBackedItem repository : repositories) {
            for (ResolvedItem2 item : (java.util.Set<ResolvedItem2>) repository.getRepositories()) {
                if (isTracked(item, repository)) {
                    trackedFiles.add(item.getFile());
                }
            }
        }

        Map<File, Object> states = manager.copyStates();

        // Iterates over a copy of the keys because entries are removed from the map inside the
        // loop.
        for (File file : new ArrayList<File>(states.keySet())) {
            if (!trackedFiles.contains(file)) {
                states.remove(file);
            }
        }

        for (File file : trackedFiles) {
            if (!states.containsKey(file)) {
                states.put(file, createDefaultState());
            }
        }

        manager.restoreStates(states);
    }
}
