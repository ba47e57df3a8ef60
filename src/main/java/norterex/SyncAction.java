/*
 * Synchronizes the model's selected branches by working out a target for each and then running one
 * push. perform starts a SyncBranchesOperation, which checks heads and calls syncNext. syncNext
 * takes one branch at a time, reads its config and runs a SyncRunnable through PullConfigDialog.
 * Each runnable records a SyncTarget in a shared map and calls syncNext again. When the iterator
 * is exhausted, the map goes to a single PushOperation.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SyncAction extends RepositoryOperations2<LogModel> {

    final PushContext parentAction;
    private final RepositoryState4 remoteStore;
    private final RepoAccessor branchStore;
    private final StashOptionsOwner config;
    private final FileActionHandler notifier;

    /**
     * Only the four stores are checked for null, numbered by their position in this parameter
     * list; model, parentAction and spec are not checked here.
     */
    public SyncAction(LogModel model, PushContext parentAction, AppliedContext spec, RepositoryState4 remoteStore, RepoAccessor branchStore, StashOptionsOwner config, FileActionHandler notifier) {
        super(model, spec);
        
        if (remoteStore==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        }
        if (branchStore==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
        }
        if (config==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
        }
        if (notifier==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
        }
        this.parentAction=parentAction;
        this.remoteStore=remoteStore;
        this.branchStore=branchStore;
        this.config=config;
        this.notifier=notifier;
        
        model.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    protected boolean isEnabled(@NotNull LogModel model) {
        
        // Enabled whenever the branch set holds at least one branch.
        return model.getBranchSet().size()>0;
    }

    @Override
    protected void handle(Object model) {
        perform((LogModel) model);
    }

    protected void perform(@NotNull LogModel model) {

        new SyncBranchesOperation(this, model.getBranchSet(), model, context, parentAction, this).start();
    }

    @Override
    protected boolean matchFiltered(Object model) {
        return isVisible((LogModel) model);
    }

    protected boolean isVisible(@NotNull LogModel model) {
        
        TrackedItem item=model.getDirectorySelection().getSingleChange();
        // Visible only for a single directory selection whose file info is remote-tracking.
        return item!=null && item.getFileInfo().isRemoteTracking();
    }
    
    /**
     * Each call handles one branch and passes the same result map along the chain. The chain ends
     * when readConfig returns null or when a SyncRunnable stops on an error, so the push runs only
     * after every branch has produced a target.
     */
    void syncNext(Iterator iter, ActionContext rc, Map result) {

        if (!iter.hasNext()) {
            context.getOperationFilter().execute(new PushOperation(result, remoteStore, branchStore, config, notifier, parentAction.getDiffSettings()),
                    PushTask2.pushProgress(SyncTexts.getSynchronizeName()));

            return;
        }
        
        BranchContext branch= (BranchContext) iter.next();
        
        GitConfig configCache=readConfig(branch, rc);
        if (configCache==null) {
            return;
        }
        PullConfigDialog.runOrConfigure(configCache, branch, rc, new SyncRunnable(this, branch, rc, result, iter));

    }
    
    /**
     * Returns the first remote whose entries contain the branch, or null when none does; list
     * order decides ties.
     */
    static RemoteUrlEntry findRemoteEntry(RefName branch, List remotes) {
        
        for (RemoteUrlEntry entry : (List<RemoteUrlEntry>) remotes) {
            if (entry.getEntries().contains(branch)) {
                return entry;
            }
        }
        return null;
    }

}
