/*
 * Forwards a table refresh to the panel's notifyChanged; FileSelectionPanel registers it only for
 * checkable tables.
 */
package norterex;

/*package*/ class RefreshListener7 implements Refreshable2 {
    final FileSelectionPanel panel;

    /*package*/ RefreshListener7(FileSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void refresh() {
        this.panel.notifyChanged();
    }
}
