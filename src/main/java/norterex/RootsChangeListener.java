/*
 * Forwards each refresh event from the roots model to its owner's refresh. The event object is
 * cast to RootsModel, so any other type fails the cast.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class RootsChangeListener implements ChangeListener {
    final RootSelectionModel owner;

    RootsChangeListener(RootSelectionModel owner) {
        this.owner = owner;
    }

    public void onRootsChanged(RootsModel rootsModel) {
        this.owner.refresh();
    }

    @Override
    public void onRefresh(Object object) {
        onRootsChanged((RootsModel) object);
    }
}
