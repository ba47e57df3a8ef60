/*
 * Matches two FileChange rows so that a tree can locate its current change in a row list.
 */
package norterex;

class ChangeMatcher implements Comparer {
    final ChangesTree tree;
    
    ChangeMatcher(final ChangesTree tree) {
        this.tree = tree;
    }
    
    /**
     * Paths must be equal and the nodes must be the same instance; equal but distinct working
     * copies do not match.
     */
    public boolean matches(final FileChange item, final FileChange node) {
        return ObjectUtil.equal(item.getPath(), node.getPath()) && item.getNode() == node.getNode();
    }
    
    @Override
    public boolean matches(final Object item, final Object node) {
        return this.matches((FileChange) item, (FileChange) node);
    }
}
