package norterex;

/*package*/ class RefreshListener7 implements RefreshListener {
    /**
     * Forwards table refreshes as selection changes.
     */
    final FileSelectionPanel panel;

    /*package*/ RefreshListener7(FileSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onRefresh() {
        this.panel.notifyChanged();
    }
}
