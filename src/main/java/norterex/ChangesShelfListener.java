/*
 * Callback registered as an outgoing-source option; each run reloads the presenter synchronously.
 */
package norterex;

class ChangesShelfListener implements Callback {
    final ChangesPresenter presenter;

    ChangesShelfListener(ChangesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.reload();
    }
}
