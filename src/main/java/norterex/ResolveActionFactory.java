/*
 * Prepares the undo-last-commit step for one branch. buildAction opens a local repository for the
 * branch, reads its head commit and push state, and returns a ResolveConfirmation carrying the
 * confirm texts. The repository is closed before that handler runs, so the confirmation holds only
 * strings and the push flag. UndoResolveTask later reads commit and runner back through the
 * confirmation's factory field to register the reset, which is why those two fields are
 * package-visible.
 */
package norterex;

final class ResolveActionFactory implements RepositoryOperation {
    private final CommitWizardContext commitContext;
    final Repository3 commit;
    final CommandSetMarker runner;

    public ResolveActionFactory(CommitWizardContext context, Repository3 repository, AppliedContext ctx) {
        this.commitContext = context;
        this.commit = repository;
        // The operation filter is captured at construction; UndoResolveTask registers
        // UndoLastCommitAction through it.
        this.runner = ctx.getOperationFilter();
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
        ActionLogs.info("Undo last commit " + this.commit.getCurrentRef());
        // The finally below closes this repository even when building the confirmation throws.
        LocalRepository open = repositoryOpener.open(this.commit);
        try {
            return this.buildResolveAction(open, actionContext, cancelToken);
        }
        finally {
            open.close();
        }
    }

    private ActionHandler buildResolveAction(LocalRepository localRepository, ActionContext actionContext, CancelToken cancelToken) throws ProcessException {
        if (cancelToken == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        LocalRepository2 repository = localRepository.getValidRepository();
        RevisionId head = repository.getHead();
        // Both values are needed before asking: the head names the commit to undo, and the push
        // state picks the wording.
        Boolean isPushable = PushStatus.isPushable(localRepository, cancelToken);
        // A branch without a head, or one whose push state comes back null, gets an info dialog
        // and a null handler, so no confirmation is shown.
        if (head == null || isPushable == null) {
            Dialogs.showInfo(UndoLastCommitTexts.getName(), UndoLastCommitTexts.getCannotUndoMessage(), UndoLastCommitTexts.getNoCommitMessage(), false, actionContext);
            return null;
        }
        // head is non-null here, so the commit lookup is expected to succeed; notNull stops the
        // step if it does not.
        CommitSummary commit = (CommitSummary) Preconditions.notNull(repository.getCommit(head));
        // isPushable selects both the confirm message and the details text, and is passed on as
        // the confirmation's stageFile argument. The date format comes from the commit log
        // settings.
        return new ResolveConfirmation(this, UndoLastCommitTexts.getConfirmMessage(isPushable), UndoLastCommitTexts.buildDetailsMessage(isPushable, commit.getSubject(), commit.getAuthorName(), commit.getAuthorDate(), this.commitContext.getCommitLog().getSettings().getDateFormat()), isPushable);
    }

    @Override
    public ActionHandler run(final Object opener, final Flags flags, final CancelToken cancelToken, final ActionContext actionContext) throws ProcessException {
        return this.buildAction((RepositoryOpener)opener, flags, cancelToken, actionContext);
    }
}
