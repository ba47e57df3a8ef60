/*
 * Runs git reset in three forms: unstaging files against HEAD in batches, resetting to a commit in
 * a chosen mode followed by line-ending correction, and undoing the last commit softly. The
 * repository and EOL provider fields are used only by resetPaths, to build its line-ending
 * corrector.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ResetCommand extends GitPathOperation {

    private final LocalRepository2 localRepository;

    private final EolConverterProvider stateProvider;

    public ResetCommand(
            @NotNull final RepositoryFileMapper fileMapper,
            @NotNull final GitExecutable executable,
            @NotNull final LocalRepository2 repository,
            @NotNull final EolConverterProvider stateProvider) {
        super(fileMapper, executable);
        this.localRepository = repository;
        this.stateProvider = stateProvider;
    }

    public void unstage(
            final List files,
            @NotNull final OutputListener listener,
            final Flags flags) {
        final List args = new ArrayList();
        // -q quiets git. HEAD with paths resets only those index entries to HEAD's version and
        // leaves the working tree untouched.
        args.add("-q");
        args.add("HEAD");

        runInBatches(
                "reset",
                toRepositoryFiles(files),
                args,
                listener,
                flags,
                1
        );
    }

    public void resetPaths(
            final boolean checkout,
            @NotNull final OutputListener listener,
            @NotNull final TextPair commit,
            @NotNull final ResetMode mode,
            final Flags flags) throws ProcessException {
        final List args = new ArrayList();
        // For example, ResetMode.HARD yields "--hard".
        args.add("--" + mode.getValue());
        args.add(commit.getFirst());
        // "--" ends the options, and no paths follow it.
        args.add("--");

        final EolConverter repository = stateProvider.getRepository();
        // checkout selects create, and otherwise createOptional. Both receive the same arguments.
        final LineEndingCorrector lineEndings =
                checkout ?
                        LineEndingCorrector.create(getRepository(), localRepository, repository, getContext()) :
                        LineEndingCorrector.createOptional(getRepository(), localRepository, repository, getContext());

        // Git's "Checking out files:" progress on stderr is tracked in the range
        // ProgressRange.of(flags, 0, 2). The correction below uses ProgressRange.of(flags, 1, 2).
        runSimple(
                "reset",
                args,
                new GitStderrHandler(
                        listener,
                        new ProgressTracker(ProgressRange.of(flags, 0L, 2L), "Checking out files:")
                )
        );

        lineEndings.correctLineEndings(listener, ProgressRange.of(flags, 1L, 2L));
    }

    public void softReset(final OutputListener listener) throws ProcessException {
        final List args = new ArrayList(2);
        args.add("--soft");
        // HEAD^ moves the branch to the parent of the current commit and keeps the index and
        // working tree. Git fails when HEAD has no parent.
        args.add("HEAD^");
        args.add("--");

        runSimple(
                "reset",
                args,
                listener
        );
    }

}
