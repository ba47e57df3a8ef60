/*
 * Value listener that reloads the presenter on every value it receives. The value is cast to a
 * branch panel but not otherwise used.
 */
package norterex;

class ChangesEventListener implements com.miratra.core.gui.ValueListener {


     ChangesEventListener(ChangesPresenter presenter) {
        this.presenter = presenter;
    }
    final ChangesPresenter presenter;

    public void panelChanged(BranchPanel branchpanel) {
        presenter.reload();
    }

    @Override
    public void valueChanged(Object o) {
        panelChanged((BranchPanel) o);
    }

}
