/*
 * Text column showing the owner part of each row's repository id; for example, a row for
 * owner/name shows owner.
 */
package norterex;

class OwnerColumn extends LabelColumn<RepositoryRow> {
    final GitHubHostingService owner;

    OwnerColumn(GitHubHostingService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public String getText(RepositoryRow row) {
        if (row == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return row.getReference().getRepositoryId().getOwner();
    }
}
