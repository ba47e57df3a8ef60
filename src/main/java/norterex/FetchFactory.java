/*
 * Prepares the fetch-more action for one repository and remote. createAction rejects null
 * arguments, then asks the owning FetchRemoteTool for the remote refs through the opener and
 * cancel token. It wraps that set in a FetchAction, which later reads this factory's provider,
 * options and owner to build the dialog and the fetch request. run is the untyped entry point that
 * casts the opener and delegates to createAction.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FetchFactory implements ResourceOpener {
    /**
     * The repository the refs are collected from, and the one FetchRequest later opens.
     */
    final Repository3 provider;
    final RemoteEntry3 remote;
    /**
     * FetchRequest uses this entry both as the fetch options and as the URL that names the
     * remote-tracking refs.
     */
    final RemoteUrlEntry options;
    final FetchRemoteTool owner;

    FetchFactory(FetchRemoteTool owner, Repository3 repository, RemoteEntry3 remote, RemoteUrlEntry options) {
        this.owner = owner;
        this.provider = repository;
        this.remote = remote;
        this.options = options;
    }

    public ActionHandler createAction(@NotNull RepositoryOpener opener, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessCancelledException {
        if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else {
            // The lookup can throw ProcessCancelledException through the cancel token. In that case no
            // action is returned.
            Set set = owner.collectRemoteRefs(this.provider, this.remote, opener, cancelToken);
            return new FetchAction(this, set);
        }
    }

    @Override
    public ActionHandler run(Object opener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessCancelledException
    {
        // Fails with a ClassCastException if the opener is not a RepositoryOpener.
        return this.createAction((RepositoryOpener)opener, flags, cancelToken, actionContext);
    }
}
