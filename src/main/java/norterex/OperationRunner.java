package norterex;

/**
 * Reads the HEAD commit's message off the UI thread and hands it to the commit dialog's message
 * editor on the SWT thread.
 */
class OperationRunner implements Runnable {
    final CommitDialog2 context;

    OperationRunner(CommitDialog2 context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            /* open repository */
            LocalRepository repository = context.host.getRepositoryLookup().open(context.targetRepo);

            /*- close repository when finished */
            try {
                /* extract the last commit message */

                /* open repository facade */
                LocalRepository2 facade = repository.getValidRepository();

                /* find current HEAD */
                final RevisionId head = facade.getHead();
                // A repository without HEAD has no commit to read, so nothing is delivered and the
                // consumer is never called.
                if (head == null) {
                    return;
                }

                /* read commit */
                final CommitSummary commit = facade.getCommit(head);

                /* set result */
                com.miratra.core.gui.SwtThreads.runInSwtThread(new ResultNotifier(this, commit));
            } finally {
                /* release repository */
                repository.close();
            }
        } catch (final ProcessCancelledException e) {
            // Cancellation is logged only; no error dialog is shown for it.
            GitOperationBase.LOG.info("Operation cancelled.");
            GitOperationBase.LOG.warn(e.getMessage(), e);
        } catch (final ProcessException e) {
            GitOperationBase.LOG.error(e.getMessage(), e);
            // Processing failures are reported to the user through the dialog's window.
            ErrorDialogs.showErrorAsync(e, false, context.getActionContext());
        }
    }
}
