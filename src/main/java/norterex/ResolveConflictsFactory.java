/*
 * Operation that carries the outcome of resolveConflicts into the dialog step. When run, it opens
 * the repository at the common root just long enough to read the merge labels that name the two
 * sides. It then returns a ResolveDialogRunner to show the choice dialog. The fields are
 * package-visible because the runner, ResolveFinishTask and ConflictSolverLauncher read them
 * through their owner references.
 */
package norterex;

import java.util.Collection;
import java.util.Set;

final class ResolveConflictsFactory implements RepositoryOperation {
    final FileRoot repository;
    final Collection files;
    final Set choices;
    final Set stageableChoices;
    final AppliedContext context;
    final CompareViewFactory callback;
    final PrefixFilter resolveLabel;

    ResolveConflictsFactory(FileRoot root, Collection files, Set choices, Set stageableChoices, AppliedContext ctx, CompareViewFactory factory, PrefixFilter resolveLabel) {
        this.repository = root;
        this.files = files;
        this.choices = choices;
        this.stageableChoices = stageableChoices;
        this.context = ctx;
        this.callback = factory;
        this.resolveLabel = resolveLabel;
    }

    public ActionHandler buildAction(RepositoryOpener repositoryOpener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
        ConflictLabels conflictLabels;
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
        // The finally closes the repository even if reading the labels throws. The same handle
        // object is still given to the runner, which stores it as session.
        LocalRepository localRepository = repositoryOpener.open(this.repository);
        try {
            conflictLabels = ConflictLabels.fromMergeInfo(localRepository);
        } finally {
            localRepository.close();
        }
        // Choices, stageable set, files and label stay on this factory; the runner reads them
        // through its owner field.
        return new ResolveDialogRunner(this, conflictLabels, localRepository);
    }

    @Override
    public ActionHandler run(final Object opener, final Flags flags, final CancelToken cancelToken, final ActionContext actionContext) throws ProcessException {
        return this.buildAction((RepositoryOpener)opener, flags, cancelToken, actionContext);
    }
}
