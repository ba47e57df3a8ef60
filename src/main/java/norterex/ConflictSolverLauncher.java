/*
 * Builds the handler that opens the conflict solver for a single conflicted file.
 * ResolveFinishTask registers it when the user picks CONFLICT_SOLVER for exactly one file.
 * buildAction reaches everything it needs through the owner chain: the finish task, then the
 * dialog runner, then the conflicts factory. From these it takes the file, the repository handle
 * kept by the runner and the compare-view factory. run is the interface entry; it casts the opener
 * and delegates.
 */
package norterex;

class ConflictSolverLauncher implements ResourceOpener {
    final CommandSetMarker taskRunner;
    final ResolveFinishTask owner;

    ConflictSolverLauncher(ResolveFinishTask finishTask, CommandSetMarker runner) {
        this.owner = finishTask;
        this.taskRunner = runner;
    }

    public ActionHandler buildAction(RepositoryOpener repositoryOpener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
        if (repositoryOpener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (flags == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (actionContext == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        // files holds RepositoryFile descriptors, and this launcher is registered only when there
        // is exactly one, so next() yields that file.
        return ConflictSolverOpener.openConflictViewSafely((RepositoryFile) this.owner.files.iterator().next(), this.owner.owner.session, this.owner.owner.owner.callback, this.taskRunner, actionContext);
    }

    @Override
    public ActionHandler run(final Object opener, final Flags flags, final CancelToken cancelToken, final ActionContext actionContext) throws ProcessException {
        return this.buildAction((RepositoryOpener)opener, flags, cancelToken, actionContext);
    }
}
