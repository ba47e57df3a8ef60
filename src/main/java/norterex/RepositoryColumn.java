/*
 * Column that renders each repository as owner/name and sorts rows by their order value, then by
 * owner, then by name.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

class RepositoryColumn extends ColumnBase<RepositoryRow> {
    final GitHubHostingService owner;

    RepositoryColumn(GitHubHostingService owner2, String name) {
        super(name);
        this.owner = owner2;
    }

    @Override
    protected void renderRow(RepositoryRow row, MarkdownWriter writer) {
        if (row == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        GitHubRepositoryId repo = row.getReference().getRepositoryId();
        // The owner and slash are written with the extra argument 16, and the name is written
        // without it.
        writer.write(repo.getOwner() + "/", 16);
        writer.write(repo.getName());
    }

    @Override
    public int compareRows(RepositoryRow row1, RepositoryRow row2, boolean ascending) {
        if (row1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (row2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Later keys only break ties: rows with different order values are sorted by those alone.
        // For example, rows of order 1 and 2 compare by order, while two rows of equal order with
        // owner/name a/x and a/y fall through to the names x and y. Every step passes its
        // difference through applyOrder with the ascending flag.
        int diff = ObjectUtil.compare(row1.getOrder(), row2.getOrder());
        if (diff != 0) {
            return ObjectUtil.applyOrder(diff, ascending);
        }
        GitHubRepositoryId repo1 = row1.getReference().getRepositoryId();
        GitHubRepositoryId repo2 = row2.getReference().getRepositoryId();
        int diff2 = ObjectUtil.compare((Comparable) repo1.getOwner(), (Comparable) repo2.getOwner());
        if (diff2 != 0) {
            return ObjectUtil.applyOrder(diff2, ascending);
        }
        return ObjectUtil.applyOrder(ObjectUtil.compare((Comparable) repo1.getName(), (Comparable) repo2.getName()), ascending);
    }
}
