/*
 * Refreshes the details view when run, but does nothing while the view has no commit source or the
 * source is busy.
 */
package norterex;

class PendingRefreshRunnable implements Runnable {
    final CommitDetailsView view;


    PendingRefreshRunnable(final CommitDetailsView view) { this.view = view; }


    @Override
    public void run() {
        if (this.view.commitSource == null || this.view.commitSource.isBusy()) { return; }
        this.view.refresh();
    }
}
