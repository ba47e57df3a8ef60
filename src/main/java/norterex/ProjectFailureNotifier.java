/*
 * Runnable queued on the SWT thread after a ProjectRefresh failure: it may show an error dialog,
 * then clears the view's comments for the session.
 */
package norterex;

class ProjectFailureNotifier implements Runnable {
    final ProjectRefresh refresh;

    ProjectFailureNotifier( ProjectRefresh refresh ) {
        this.refresh = refresh;
    }

    @Override
    public void run() {
        if ( refresh.showFailure ) {
            Dialogs.showError(
                "BitBucket Server", "Refresh failed.",
                "Probably your BitBucket Server configuration is invalid.", false,
                refresh.owner
            );

            // Clearing the refresh's shared flag means later failures in the same run show no
            // further dialog.
            refresh.showFailure = false;
        }

        refresh.view.setComments( refresh.session, null, false, null );
    }
}
