/*
 * Work started from the URL page: execute resolves the clone layout for the submodule target
 * through SubmoduleUpdater.resolveLayout and returns a SubmoduleAddResultHandler that carries the
 * result back to the wizard.
 */
package norterex;

final class SubmoduleAddTask extends RepositoryTask {
    /**
     * Package-visible so SubmoduleAddResultHandler can reach the wizard and call applyLayout or
     * onClose.
     */
    final SubmoduleWizard wizard;

    private final RepositoryFile context;
    private final ObjectRef submoduleTarget;
    private final RepositoryConfig submoduleOptions;

    /**
     * target is passed on unchecked; the other four arguments must be non-null.
     */
    public SubmoduleAddTask(final RepositoryFile context, final ObjectRef target, final RepositoryConfig submoduleOptions, final ParentWindow parentWindow, final SubmoduleWizard wizard) {
        super(parentWindow);

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (submoduleOptions == null) {
            throw new IllegalArgumentException("submoduleOptions is null");
        }
        if (parentWindow == null) {
            throw new IllegalArgumentException("parentWindow is null");
        }
        if (wizard == null) {
            throw new IllegalArgumentException("wizard is null");
        }

        this.submoduleTarget = target;
        this.submoduleOptions = submoduleOptions;
        this.context = context;
        this.wizard = wizard;
    }

    @Override
    protected ActionHandler execute(final Flags pref, final CancelToken cancel, final ActionContext actionContext) throws ProcessException {
        if (pref == null) {
            throw new IllegalArgumentException("pref is null");
        }
        if (cancel == null) {
            throw new IllegalArgumentException("cancel is null");
        }
        if (actionContext == null) {
            throw new IllegalArgumentException("actionContext is null");
        }

        // The wizard is not touched here; the returned handler applies the result, and a null
        // result from resolveLayout becomes a cancel there.
        final Pair result = SubmoduleUpdater.resolveLayout(context, submoduleTarget, submoduleOptions, actionContext);
        return new SubmoduleAddResultHandler(this, result);
    }
}
