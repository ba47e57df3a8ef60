/*
 * Runs git rebase and its continue, skip and abort steps, plus a tree diff between two resolved
 * refs. Starting, continuing and skipping a rebase each build a line-ending corrector before the
 * rebase runs and apply it afterwards; abort runs the command alone. A starting rebase reports its
 * step progress in the first nine tenths of the range and leaves the last tenth for line-ending
 * correction.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RebaseCommand extends GitPathOperation {

    private final LocalRepository localRepository;

    public RebaseCommand(@NotNull final LocalRepository repository) {
        super(repository.getSettings(), repository.getRepoOptions());
        this.localRepository = repository;
    }

    /**
     * Rebases the commits not yet in upstream onto upstream.
     * The specified branch is checked out before rebasing.
     */
    public void rebase(final TextPair branch,
                       final RevisionId ancient,
                       @NotNull final TextPair upstream,
                       final boolean preserveMerges,
                       @NotNull final OutputListener listener,
                       final Flags flags) throws ProcessException {
        final List args = new ArrayList();
        // Exactly one strategy flag is always added first: --preserve-merges when requested,
        // otherwise --merge.
        if (preserveMerges) {
            args.add("--preserve-merges");
        } else {
            args.add("--merge");
        }

        final String upstreamName = RefName.fullNameOf(upstream);
        // Without ancient, upstream is the only target. With ancient, "--onto upstream ancientSha"
        // moves the commits after ancient onto upstream.
        if (ancient == null) {
            args.add(upstreamName);
        } else {
            args.add("--onto");
            args.add(upstreamName);
            args.add(ancient.getSha());
        }

        // A null branch adds no branch argument, so git rebases the current checkout.
        if (branch != null) {
            args.add(RefName.fullNameOf(branch));
        }

        // The corrector is created before the rebase and is applied only if runSimple returns
        // without throwing.
        final LineEndingCorrector lineEndings = LineEndingCorrector.createOptional(
                getRepository(),
                localRepository.getValidRepository(),
                localRepository.getRepository(),
                getContext()
        );

        // ProgressRange.of(flags, 0, 9, 10) gives the rebase steps progress 0 to 9 of 10. The
        // correction below gets 9 to 10 of 10.
        runSimple(
                "rebase",
                args,
                new RebaseProgressListener(listener, ProgressRange.of(flags, 0L, 9L, 10L))
        );

        lineEndings.correctLineEndings(listener, ProgressRange.of(flags, 9L, 10L, 10L));
    }

    /**
     * Compares the trees of two refs in-process and writes the result line by line to the
     * listener, instead of running a git command.
     */
    public void diff(
            @NotNull final RefName from,
            @NotNull final RefName to,
            @NotNull final OutputListener listener) throws ProcessException {

        final LineOutputStream out = new LineOutputStream(
                LoggingCommandListener.wrapIfLogging(listener), false
        );

        final TreeDiffer differ = new TreeDiffer(
                localRepository.getRepository(),
                out
        );

        try {
            // Both refs are resolved before comparing. A NorteRexException from resolving or
            // comparing is rethrown as whatever ExceptionMapper.translate returns.
            differ.compare(RefName.resolve(from), RefName.resolve(to));
        } catch (NorteRexException e) {
            throw ExceptionMapper.translate(e);
        }
    }

    /**
     * Resumes a stopped rebase with --continue, then corrects line endings with Flags.NONE, so no
     * progress is reported.
     */
    public void continueRebase(@NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("--continue");

        final LineEndingCorrector lineEndings = LineEndingCorrector.createOptional(
                localRepository.getSettings(),
                localRepository.getValidRepository(),
                localRepository.getRepository(),
                getContext()
        );

        runSimple(
                "rebase",
                args,
                listener
        );

        lineEndings.correctLineEndings(listener, Flags.NONE);
    }

    /**
     * Skips the current rebase step with --skip, then corrects line endings the same way
     * continueRebase does.
     */
    public void skipRebase(@NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("--skip");

        final LineEndingCorrector lineEndings = LineEndingCorrector.createOptional(
                localRepository.getSettings(),
                localRepository.getValidRepository(),
                localRepository.getRepository(),
                getContext()
        );

        runSimple(
                "rebase",
                args,
                listener
        );

        lineEndings.correctLineEndings(listener, Flags.NONE);
    }

    /**
     * Abandons the rebase. No line-ending correction is made here.
     */
    public void abortRebase(@NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("--abort");

        runSimple(
                "rebase",
                args,
                listener
        );
    }
}
