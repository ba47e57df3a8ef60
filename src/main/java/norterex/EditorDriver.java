/*
 * Receives tree edit calls and applies them to a TreeEditState, storing file content through the
 * EolConverter and recording the returned Commit on the selected entry. openEntry must run first:
 * it builds a fresh TreeEditState from the constructor settings plus any property rules and
 * first-fetch flag set earlier. Every other call except abortEdit uses that state without a null
 * check. Structural calls clear lastNode, which finishEdit sets to the result node. When an
 * entry's presence contradicts the strict or ignoring flags, a DcommitFailureException is thrown
 * after the current directory is logged.
 */
package norterex;

import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNPropertyValue;

public class EditorDriver implements TreeEditor
{
    private final EolConverter repository;
    private final SvnRemoteInfo remote;

    private final boolean strictMode;
    private final boolean ignoreExternals;
    private final boolean skipUnchanged;
    private final boolean keepTemp;

    /**
     * Null until the first openEntry, and replaced by each later openEntry.
     */
    private TreeEditState editState;
    /**
     * Result of the last finishEdit; null again once a later structural call has changed the tree.
     */
    private Commit lastNode;
    private boolean firstFetch;
    /**
     * Kept here so each new edit state receives them; while null, none are passed on.
     */
    private StatusEntries propertyRules;

    public EditorDriver(
        @NotNull EolConverter repository, @NotNull SvnRemoteInfo remote, boolean strictMode, boolean ignoreExternals, boolean skipUnchanged, boolean keepTemp)
    {
        this.repository = repository;
        this.remote = remote;
        this.strictMode = strictMode;
        this.ignoreExternals = ignoreExternals;
        this.skipUnchanged = skipUnchanged;
        this.keepTemp = keepTemp;

        editState = null;
        lastNode = null;

        propertyRules = null;
    }

    @Override
    public void deleteEntry(@NotNull String name, boolean strict, boolean ignoring)
    {
        editState.getCurrentNode().select(name);
        editState.pushDirectory(name);

        lastNode = null;
    }

    @Override
    public void closeDirectory()
    {
        // popDirectory runs before applyEntry, so the entry is applied on the node that is current
        // after the pop.
        editState.popDirectory();
        editState.getCurrentNode().applyEntry();

        lastNode = null;
    }

    @Override
    public void addFile(@NotNull String file, boolean strict, boolean ignoring)
    {
        TreeEditDirectory tree = editState.getCurrentNode();
        tree.select(file);

        // strict demands that the file already exist and ignoring demands that it not; either
        // mismatch throws. Only an absent file gets a new FILE entry named after it, and an
        // existing one is left as is.
        if (!checkExists(file, strict, ignoring, tree.getSnapshot()))
        {
            tree.createEntry();
            tree.getSnapshot().setState(EntryType.FILE);
            tree.getSnapshot().setName(file);
        }

        lastNode = null;
    }

    @Override
    public void closeFile()
    {
        editState.getCurrentNode().applyEntry();
        lastNode = null;
    }

    @Override
    public void openDirectory(@NotNull String dir)
    {
        TreeEditDirectory tree = editState.getCurrentNode();
        tree.select(dir);
        tree.setEntry(Snapshot.EMPTY);
        tree.applyEntry();
    }

    @Override
    public void setNode(@NotNull Commit node)
    {
        editState.getCurrentNode().getSnapshot().setObjectId(node);
    }

    @Override
    public void setEntry(@NotNull Snapshot entry)
    {
        editState.getCurrentNode().setEntry(entry);
    }

    @Override
    @Nullable
    public Commit getNode()
    {
        // After finishEdit this returns the result node rather than the current snapshot's object
        // id.
        if (lastNode != null)
            return lastNode;
        return editState.getCurrentNode().getSnapshot().getObjectId();
    }

    @Override
    public void finishEdit()
    {
        // The result node is read before any flush, and flush runs only when the state has
        // changes.
        lastNode = editState.getCurrentNode().getResultNode();
        if (editState.hasChanges())
            editState.flush();
    }

    @Override
    public void applyDelta(final byte data[], final int offset, final int length) throws NorteRexException
    {
        // The Commit for the stored bytes becomes the object id of the selected entry, replacing
        // any earlier one.
        final Commit node = repository.storeBytes(data, offset, length);
        editState.getCurrentNode().getSnapshot().setObjectId(node);
    }

    @Override
    public void applyStreamDelta(@NotNull InputStream stream, long length)
    {
        final Commit node = repository.storeStream(stream, length);
        editState.getCurrentNode().getSnapshot().setObjectId(node);
    }

    @Override
    public boolean isActive()
    {
        return editState.hasChanges();
    }

    @Override
    public void changeFileProperty(
        @NotNull String path, @NotNull SVNPropertyValue value)
    {
        editState.getCurrentNode().setProperty(path, value);
    }

    @Override
    public void changeDirProperty(
        @NotNull String dir, @NotNull SVNPropertyValue value)
    {
        // Directory properties go to the directory node, while file properties go to the current
        // node.
        editState.getDirectoryNode().setProperty(dir, value);
    }

    @Override
    public void setPropertyRules(@NotNull StatusEntries rules)
    {
        propertyRules = rules;
    }

    @Override
    public void setFirstFetch(boolean firstFetch)
    {
        this.firstFetch = firstFetch;
    }

    @Override
    public void abortEdit()
    {
        // abortEdit may come before any openEntry, so a missing state is skipped; otherwise the
        // state is flushed whether or not it has changes.
        if (editState != null)
            editState.flush();
    }

    @Override
    public void closeEdit()
    {
        editState.getCurrentNode().closeContent();
    }

    @Override
    @NotNull
    public NodeContentStream getWorkingCopy()
    {
        return editState.getCurrentNode().getContent();
    }

    @Override
    public void openEntry(BranchBinding path, long revision, String mergePath, long mergeRevision)
    {
        // The previous state is dropped here without being flushed.
        editState = new TreeEditState(repository, remote, strictMode, ignoreExternals, skipUnchanged, keepTemp);
        if (propertyRules != null)
            editState.setPropertyRules(propertyRules);
        editState.setFirstFetch(this.firstFetch);
        // With no mergePath, mergeRevision picks the start: for example, mergeRevision 5 gives
        // beginFromBranch(path, revision, path, 5) while -1 gives beginFresh. A mergePath always
        // leads to beginFromPath.
        if (mergePath == null)
        {
            if (mergeRevision != -1)
                editState.beginFromBranch(path, revision, path, mergeRevision);
            else
                editState.beginFresh(path, revision, path, mergeRevision);
        }
        else
        {
            editState.beginFromPath(path, revision, mergePath, mergeRevision);
        }
        editState.getCurrentNode().applyEntry();
    }

    @SneakyThrows
    private boolean checkExists(@NotNull String dir, boolean mustExist, boolean mustNotExist, @NotNull Snapshot entry)
    {
        // An empty-state snapshot means the entry is absent.
        boolean exists = !entry.isEmptyState();
        if (mustExist && !exists)
        {
            logState();
            throw new DcommitFailureException(DcommitIssue.MAYBE_ISSUE4129, describeKind(entry) + " " + dir + " doesn't exist but should");
        }
        if (mustNotExist && exists)
        {
            logState();
            throw new DcommitFailureException(DcommitIssue.MAYBE_ISSUE4129, describeKind(entry) + " " + dir + " exists but shouldn't");
        }
        return exists;
    }

    private void logState()
    {
        // Throwable is caught so that a failure while gathering diagnostics cannot replace the
        // DcommitFailureException thrown right after.
        try
        {
            SvnLog.get().debug(
                "Remote=" + remote.getName() + ", latestFetchedRevision=" + remote.getLatestFetchedRevision() + ", firstFetch=" + firstFetch
                    + ", detachedState=" + repository.isDetached() + ", hasIndex=" + (!repository.isBare() && !repository.isIndexDisabled()) + ", bare=" + repository.isBare()
                    + ", compatibilityMode=" + repository.isGitSvnCompatible());

            TreeEditDirectory tree = editState.getCurrentNode();
            // Rewinding and stepping move this directory's position; the loop stops at the first
            // empty-state snapshot, which ends the listing.
            tree.rewind();

            StringBuilder files = new StringBuilder();
            while (true)
            {
                tree.next();
                Snapshot entry = tree.getSnapshot();
                if (entry.isEmptyState())
                    break;
                files.append(entry.getName()).append('\n');
            }

            SvnLog.get().debug("Current directory contents: " + files);
            SvnLog.get().debug("Current directory name: " + editState.getDirectoryName());
        }
        catch (Throwable e)
        {
            SvnLog.get().error(e.getMessage(), e);
        }
    }

    @NotNull
    private String describeKind(@NotNull Snapshot entry)
    {
        // Any state that is not a tree counts as a file.
        return entry.getState().isNotTree() ? "File" : "Directory";
    }
}
