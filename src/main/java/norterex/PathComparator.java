/*
 * Provides the Path column of the comment table. A comment's scope path is written in display
 * form, followed by ":index" when the comment is a ChangedFileTarget. Rows are sorted by scope,
 * then by path, then by that index.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

final class PathComparator extends SelectionAction {
    public PathComparator() {
        super("Path");
    }

    @Override
    public void execute(Comment item, MarkdownWriter cell) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (cell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            FilePath path = item.getScope();
            // A comment without a scope leaves the cell empty.
            if (path == null) {
                return;
            }

            cell.write(PathUtils.toDisplayPath(path));
            if (item instanceof ChangedFileTarget) {
                cell.write(":" + ((ChangedFileTarget) item).getIndex(), 16);
            }

        }
    }

    /**
     * compareNullable decides the order first; when both paths exist and tie, the raw paths are
     * compared, then the indices. A comment that is not a ChangedFileTarget counts as index -1, so
     * on the same path it sorts before one with index 3 in ascending order and after it in
     * descending order.
     */
    public int compareItems(Comment t1, Comment t2, boolean descending) {
        if (t1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (t2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            FilePath path1 = t1.getScope();
            FilePath path2 = t2.getScope();
            int cmp = ObjectUtil.applyOrder(ObjectUtil.compareNullable(path1, path2), descending);
            if (path1 != null && path2 != null && cmp == 0) {
                cmp = ObjectUtil.applyOrder(ObjectUtil.compare((Comparable) path1.getPath(), (Comparable) path2.getPath()), descending);
                if (cmp != 0) {
                    return cmp;
                } else {
                    int index1 = t1 instanceof ChangedFileTarget ? ((ChangedFileTarget) t1).getIndex() : -1;
                    int index2 = t2 instanceof ChangedFileTarget ? ((ChangedFileTarget) t2).getIndex() : -1;
                    return ObjectUtil.applyOrder(ObjectUtil.compare(index1, index2), descending);
                }
            } else {
                // When either scope is null, compareNullable's result alone decides the order.
                return cmp;
            }
        }
    }

    @Override
    public int compareRows(Object t1, Object t2, boolean descending) {
        return this.compareItems((Comment) t1, (Comment) t2, descending);
    }
}
