/*
 * Runs git push for a repository with the options and refspecs the caller chooses, and turns git's
 * porcelain output into a push result. All three public methods build their refspecs and flags and
 * then go through one private builder. That builder assembles the arguments in the order git
 * expects and hands the process output to a PushResultHandler. The repository and its credentials
 * are fixed at construction, and on every call they are passed with the remote to
 * RemoteFetchCommand.resolveRemoteName.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Builds and runs "git push" for one remote, adding the submodule-recursion option only when the
 * git version supports it.
 */
public final class GitPushCommand extends GitPathOperation {

    /**
     * Must be a RepositoryEntry2 at run time, because buildPush casts it to read its location.
     */
    private final LocalRepository2 repository;

    /**
     * Passed with the repository location and the remote to RemoteFetchCommand.resolveRemoteName
     * on each push.
     */
    private final RepoConfig credentials;

    public GitPushCommand(@NotNull final RepositoryFileMapper fileMapper,
                        @NotNull final GitExecutable executable,
                        @NotNull final LocalRepository2 repository,
                        @NotNull final RepoConfig credentials) {
        super(fileMapper, executable);
        this.repository = repository;
        this.credentials = credentials;
    }

    /**
     * Pushes one branch to the same full ref name on the remote, with force, prune and tags all
     * off; the result is discarded.
     */
    public void push(@NotNull final RemoteIdentity2 remote,
                     @NotNull final RefName branch,
                     @NotNull final OutputListener listener,
                     @NotNull final Flags flags) throws ProcessCancelledException, CommandFailedException, ExecutableException, ProcessException {
        // For a branch whose full name is refs/heads/main, the single refspec maps refs/heads/main
        // to refs/heads/main.
        buildPush(
                remote,
                Collections.singletonList(CgRefSpec.of(branch.getFullName(), branch.getFullName(), false)),
                false,
                false,
                false,
                listener,
                flags
        );
    }

    /**
     * Passes every option straight through, and refSpecs may hold several entries, all placed
     * after the remote name.
     */
    public PushResult2 pushWithOptions(
            @NotNull final RemoteIdentity2 remote,
            final List refSpecs,
            final boolean force,
            final boolean prune,
            final boolean tags,
            @NotNull final OutputListener listener,
            final Flags flags
    ) throws ProcessCancelledException, CommandFailedException, ExecutableException {
        return buildPush(
                remote,
                refSpecs,
                force,
                prune,
                tags,
                listener,
                flags
        );
    }

    /**
     * An empty source in the refspec makes git delete the destination ref, so this pushes nothing
     * to refs/heads/branchName.
     */
    public PushResult2 deleteRemoteBranch(
            @NotNull final RemoteIdentity2 remote,
            final String branchName,
            @NotNull final OutputListener listener,
            final Flags flags) throws ProcessException {
        // For branch feature, the refspec has an empty source and the destination
        // refs/heads/feature.
        final PushResultHandler result = buildPush(
                remote,
                Collections.singletonList(CgRefSpec.of("", RefName.branch(branchName).getFullName(), false)),
                false,
                false,
                false,
                listener,
                flags
        );

        // Any failed ref turns into an exception, so callers that get a result back know the
        // delete succeeded.
        if (result.hasFailure()) {
            throw new ProcessException("Could not delete " + branchName + " from " + remote.getName() + ".");
        }

        // The handler itself is the returned result, and it is reached only after the failure
        // check.
        return result;
    }

    /**
     * Argument order matters: options first, then the remote name, then the refspecs, as git push
     * expects.
     */
    @SneakyThrows
    private PushResultHandler buildPush(
            final RemoteIdentity2 remote,
            final List refSpecs,
            final boolean force,
            final boolean prune,
            final boolean tags,
            final OutputListener listener,
            final Flags flags
    ) throws ProcessCancelledException, CommandFailedException, ExecutableException {
        // Created first because it is both the listener of the git process and the object that
        // finishPush completes and returns.
        final PushResultHandler handler = new PushResultHandler(flags);

        final List args = new ArrayList();

        // Porcelain output is what the result handler parses; progress lines are requested even
        // when not attached to a terminal.
        args.add("--porcelain");
        args.add("--progress");

        // Each boolean option adds its flag only when true, and always ahead of the remote name.
        if (force) {
            args.add("--force");
        }

        if (prune) {
            args.add("--prune");
        }

        if (tags) {
            args.add("--tags");
        }

        // The recurse-submodules option is only passed for git 1.7.7 or later.
        if (CachedPathValue.isAtOrAfter(getGitVersion(), "1.7.7")) {
            // The three keys are tried in order, and the first one that is set wins; if none is
            // set the value is "check".
            String recurseSubmodules = ConfigReader.get(
                    "core.push.recurseSubmodules",
                    ConfigReader.get(
                            "core.push.recurseSubmodulesCheck",
                            ConfigReader.get(
                                    "core.push.recurse-submodules-check",
                                    "check"
                            )
                    )
            );
            // Values that turn checking off omit the option altogether, and any value not
            // recognised falls back to "check".
            if ("off".equals(recurseSubmodules) || "no".equals(recurseSubmodules) || "false".equals(recurseSubmodules)) {
                // Null marks that no recurse option is added below.
                recurseSubmodules = null;
            } else if ("on-demand".equals(recurseSubmodules) || "demand".equals(recurseSubmodules)) {
                // Both spellings are normalised to git's value on-demand.
                recurseSubmodules = "on-demand";
            } else {
                recurseSubmodules = "check";
            }
            if (recurseSubmodules != null) {
                // For example, a configured no adds nothing here, while demand adds
                // --recurse-submodules=on-demand; on git 1.7.6 this whole block is skipped.
                args.add("--recurse-submodules=" + recurseSubmodules);
            }
        }

        // The remote name follows all options, and the refspecs come after it.
        args.add(remote.getName());
        args.addAll(RemoteFetchCommand.toNames(refSpecs));

        // The handler both receives the process output and turns it into the returned result.
        return handler.finishPush(
                runGit(
                        "push",
                        args,
                        LoggingCommandListener.wrapIfLogging(handler),
                        RemoteFetchCommand.resolveRemoteName(
                                ((RepositoryEntry2) repository).getLocation(),
                                remote,
                                credentials
                        ),
                        CancelToken.NONE
                ),
                listener
        );
    }

}
