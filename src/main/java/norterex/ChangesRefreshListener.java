/*
 * Callback that makes the tree reselect its table's selected row as the first change; ChangesTree
 * registers it as a drag listener.
 */
package norterex;

class ChangesRefreshListener implements Callback {
    final ChangesTree tree;
    
    ChangesRefreshListener(final ChangesTree tree) {
        this.tree = tree;
    }
    
    @Override
    public void run() {
        this.tree.selectFirstChange();
    }
}
