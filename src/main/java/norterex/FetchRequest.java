/*
 * Performs the fetch of the chosen remote branches as a command. getKinds names the repository
 * file as the single entry the command covers. execute opens the repository and turns each
 * selected name into a refspec from the remote branch to its remote-tracking ref. It then fetches
 * them all in one call, closes the repository and reports a full change for the repository view.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FetchRequest implements CommandExecutor {
    private final List names;
    private final Repository3 repo;
    private final RemoteUrlEntry options;

    public FetchRequest(@NotNull List names, @NotNull Repository3 repo, @NotNull RemoteUrlEntry options) {
        if (names == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            this.names = names;
            this.repo = repo;
            this.options = options;
        }
    }

    @Override
    @NotNull
    public Set getKinds() {
        // A one-element set holding only this repository's file.
        Set lockRefs = Collections.singleton(this.repo.getFile());
        if (lockRefs == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return lockRefs;
        }
    }

    public ActionHandler execute(@NotNull RepositoryOpener opener, @NotNull OperationReporter progress, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
        if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (executionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else {
            // The repository opened here is closed in the finally block, even when the fetch
            // throws.
            LocalRepository repository = opener.open(this.repo);
            try {
                ArrayList refSpecs = new ArrayList();
                Iterator iterator = this.names.iterator();

                // map each selected remote branch onto its remote-tracking ref
                while (iterator.hasNext()) {
                    RefName name = (RefName) iterator.next();
                    // Example: a name whose branch name is "main" maps from its full name to the
                    // remote-tracking ref built from the options URL and "main"; every spec gets
                    // the same false flag.
                    refSpecs.add(CgRefSpec.of(name.getFullName(), RefName.remote(this.options.getUrl(), name.getBranchName()).getFullName(), false));
                }

                // All specs go into a single fetch, using the caller's progress status and flags.
                repository.createRemoteFetchCommand().fetchRefs(this.options, refSpecs, false, false, progress.getStatus(), flags);
            } finally {
                repository.close();
            }

            // Runs only after a successful fetch; if fetchRefs throws, the exception escapes and
            // no change is reported.
            executionContext.onChange(this.repo.createView(), Detail.FULL, false);
            // No follow-up action is returned.
            return null;
        }
    }

    @Override
    public ActionHandler execute(Object opener, OperationReporter progress, ExecutionContext executionContext, Flags flags, CancelToken cancelToken) throws ProcessException {
        return this.execute((RepositoryOpener) opener, progress, executionContext, flags, cancelToken);
    }
}
