/*
 * Background step used when review data is configured for a repository connected to GitHub. All it
 * does is set the service's preference flag. It returns no follow-up handler, so nothing more runs
 * after it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class InitializedFlagAction
        extends SingleKeyOperation {
    /**
     * Service whose preference flag process sets.
     */
    @NotNull
    final NotePullRequestService state;
    @NotNull
    final ReviewDatabaseConfigurator owner;

    InitializedFlagAction(@NotNull ReviewDatabaseConfigurator owner,
                          @NotNull RepositoryFileMapper selection,
                          @NotNull NotePullRequestService state) {
        super(selection);
        this.owner = owner;
        this.state = state;
    }

    @Override
    @Nullable
    protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository context, @NotNull OperationReporter progress, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) {
        // Each null check names the offending parameter by its zero-based position, here "0" for
        // entry.
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (executionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        // The only effect of this action; the entry and repository arguments are checked but not
        // otherwise used.
        this.state.setPreference(true);
        // Null tells the caller there is no next step.
        return null;
    }
}
