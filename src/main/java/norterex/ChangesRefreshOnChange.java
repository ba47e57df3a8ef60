/*
 * Close listener that reloads the presenter synchronously each time its change callback fires.
 */
package norterex;

class ChangesRefreshOnChange implements CloseListener {
     final ChangesPresenter presenter;

    ChangesRefreshOnChange(ChangesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void changed() {
        presenter.reload();
    }
}
