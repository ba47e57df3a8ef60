/*
 * Treats two entries as a match when their paths are equal and they hold the very same file ref
 * object; takeNextHunk uses it to find the selection.
 */
package norterex;

class BlockMatcher implements Comparer {

    final StagingDiffPanel panel;

    BlockMatcher(StagingDiffPanel panel) {
        this.panel = panel;
    }

    public boolean matches(REntry a, REntry b) {
        return ObjectUtil.equal(a.getPath(), b.getPath()) && a.getFileRef() == b.getFileRef();
    }

    @Override
    public boolean matches(Object a, Object b) {
        return matches((REntry) a, (REntry) b);
    }
}
