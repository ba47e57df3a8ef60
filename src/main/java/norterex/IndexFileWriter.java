/*
 * Gives the save handler access to one save of the index editor. It encodes the index snapshot for
 * the index, writes the working-tree snapshot to a file, and pauses and resumes change watching.
 * Encodings and trackers are read through the owning SaveResultHandler's edit state when each
 * method runs. The two flags record which side was changed when the save started.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

class IndexFileWriter implements WorkingCopyState
{
    final TreeSnapshot indexTree;
    final SaveFormat indexData;
    final TreeSnapshot workingTree;
    final boolean headSelected;
    final boolean workingSelected;
    final SaveResultHandler owner;

    IndexFileWriter(final SaveResultHandler owner, final TreeSnapshot indexTree, final SaveFormat format, final TreeSnapshot workingTree, final boolean headSelected, final boolean workingSelected) {
        this.owner = owner;
        this.indexTree = indexTree;
        this.indexData = format;
        this.workingTree = workingTree;
        this.headSelected = headSelected;
        this.workingSelected = workingSelected;
    }

    @Override
    public byte[] getIndexState() throws IOException {
        // Encodes the index snapshot with the staged encoding and the received save format.
        return IndexCodec.encode(this.indexTree, this.owner.state.stagedFile, this.indexData);
    }

    @Override
    public void suspendWatching() {
        // When the center pane is read-only, the index tracker is left as it is.
        if (this.owner.state.repositoryContext.isReadOnly()) {
            return;
        }
        this.owner.state.indexChanged.reset();
    }

    @Override
    public void resumeWatching() {
        // Resuming is posted to the SWT thread asynchronously rather than run in the caller.
        SwtThreads.runAsync(new DeferredUpdateRunnable(this));
    }

    @Override
    public void saveWorkingTreeTo(@NotNull final File file) throws IOException {
        IndexCodec.writeTo(file, this.workingTree, this.owner.state.workingFile, this.indexData);
        // The file's modification time is set two seconds ahead of the current time.
        file.setLastModified(System.currentTimeMillis() + 2000L);
        // After writing, a refresh is run on the SWT thread.
        SwtThreads.runInSwtThread(new DeferredRefreshRunnable(this));
    }
}
