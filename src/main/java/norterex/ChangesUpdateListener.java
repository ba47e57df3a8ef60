/*
 * Callback attached as the tree table's drag listener; each run reloads the presenter
 * synchronously.
 */
package norterex;

class ChangesUpdateListener implements Callback {


     ChangesUpdateListener(ChangesPresenter presenter) {
        this.presenter = presenter;
    }
    final ChangesPresenter presenter;


    @Override
    public void run() {
        presenter.reload();
    }

}
