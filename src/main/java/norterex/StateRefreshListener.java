package norterex;

class StateRefreshListener implements com.miratra.core.gui.ViewModeListener {
    final RevisionSelection owner;

    StateRefreshListener(RevisionSelection owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // Reload runs before notify so listeners see the fresh state.
        owner.reload();
        owner.notifyChanged();
    }
}
