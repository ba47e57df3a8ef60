/*
 * Prepares a normal commit from a staged-file scan. collectStagedFiles gathers staged files, looks
 * up a message template and runs the amend checks. apply then hands the staged list, the template
 * and the filled AmendGuard to LogCommitAction.commitChanges. Each instance creates its own
 * AmendGuard.
 */
package norterex;

class CommitPreparation extends StagedFilesOperation {
    final Repository3 targetRepo;
    final ChangeList2 fileSet;
    final ActionContext uiContext;
    final LogCommitAction owner;
    private final AmendGuard amendGuard = new AmendGuard();
    private String commitText;

    CommitPreparation(LogCommitAction _owner, RepositoryFileMapper root, Repository3 repo, ChangeList2 files, ActionContext context) {
        super(root);
        owner = _owner;
        targetRepo = repo;
        fileSet = files;
        uiContext = context;
    }

    @Override
    protected void collectStagedFiles(LocalRepository repository, Flags progress, CancelToken token) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (progress == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (token == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            // The scan reports through a ProgressRange over progress, while the template search
            // gets progress itself.
            super.collectStagedFiles(repository, ProgressRange.of(progress, 0L, 9L, 10L), token);
            commitText = MessageSearchOperation.findMessageTemplate(repository, progress);
            // checkAmendAllowed refuses the SWT thread; the guard state and commitText filled here
            // are what apply passes on.
            amendGuard.checkAmendAllowed(repository, owner.commitHelper, token);
        }
    }

    @Override
    protected void apply(ChangeList2 staged) {
        if (staged == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            owner.commitChanges(targetRepo, fileSet, staged, false, null, commitText, amendGuard, uiContext);
        }
    }

}
