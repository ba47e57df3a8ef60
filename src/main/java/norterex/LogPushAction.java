/*
 * Decides from the log model's ViewMode whether push applies and starts it. The overrides include,
 * matchFiltered and handle each cast their argument to LogModel and call isPushable,
 * isPushableChange or runPush. runPush passes the model's branch set and state, with this action
 * in two argument positions, to a new PushSelection and starts it. The RemoteSetup built once in
 * the constructor stays on the action for later pushes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Push action for the log view. It decides when push is enabled and hands the selected branch set
 * to a PushSelection.
 */
public final class LogPushAction extends RepositoryOperations2 {
    final PushSettingsProvider pushContext;
    final RemoteSetup pushHelper;
    final Config2 pushOptions;

    /**
     * Each argument is checked in order, and the message carries its zero-based position, e.g. "4"
     * for a null pushOptions; logModel and context reach the super call before any check runs.
     */
    public LogPushAction(@NotNull LogModel logModel, @NotNull PushSettingsProvider pushContext, @NotNull AppliedContext context, @NotNull HostingProviderRegistry registry, @NotNull Config2 pushOptions) {
        super(logModel, context);
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (pushContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (registry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else if (pushOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else {
            this.pushContext = pushContext;
            this.pushOptions = pushOptions;
            // One RemoteSetup is built per action and shared by every PushController created
            // later, so adding a remote reuses these options.
            this.pushHelper = new RemoteSetup(context, registry, pushOptions);
            // Registering happens last, after all final fields are set, so a callback from the
            // model never sees a half-built action.
            logModel.addListener(this);
        }
    }

    protected boolean isPushable(@NotNull LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            ViewMode statusFilter = logModel.getStatusFilter();
            if (statusFilter.hasRemoteBranch()) {
                return true;
            } else {
                // A remote selection is always pushable. A purely local, unmixed selection is
                // pushable only when the model names exactly one branch; a mixed or empty state
                // gives false.
                return !statusFilter.hasLocalBranch() || statusFilter.isMixed() ? false : logModel.getSingleBranch() != null;
            }
        }
    }

    /**
     * For example, a local state that is mixed gives false from isPushable but true here.
     */
    protected boolean isPushableChange(@NotNull LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            ViewMode state = logModel.getStatusFilter();
            // This is looser than isPushable: any local or remote commits count as a change, even
            // a mixed state or one with no single branch.
            return state.hasLocalBranch() || state.hasRemoteBranch();
        }
    }

    protected void runPush(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            // The state is read once and handed to PushSelection with the branch set; start is
            // called at once, and the action keeps no reference to the selection.
            ViewMode state = model.getStatusFilter();
            (new PushSelection(this, model.getBranchSet(), model, this.context, this.pushContext, this, state)).start();
        }
    }

    @Override
    protected boolean include(Ancestor ancestor) {
        // The bridge overloads cast their argument to LogModel, so passing anything else throws
        // ClassCastException.
        return this.isPushable((LogModel)ancestor);
    }

    @Override
    protected boolean matchFiltered(Object item) {
        return this.isPushableChange((LogModel)item);
    }

    @Override
    protected void handle(Object item) {
        this.runPush((LogModel)item);
    }
}
