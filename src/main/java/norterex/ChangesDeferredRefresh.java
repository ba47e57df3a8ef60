/*
 * Runnable queued onto the SWT thread that reloads the presenter unless its tree table was
 * disposed in the meantime.
 */
package norterex;

class ChangesDeferredRefresh implements Runnable {
    final ChangesPresenter presenter;

    ChangesDeferredRefresh(ChangesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.treeTable.isDisposed())
            return;
        presenter.reload();
    }

}
