package norterex;

/**
 * Text is the repository name only, without the owner.
 */
class NameColumn2 extends LabelColumn<RepositoryRow> {
    final GitHubHostingService owner;

    NameColumn2(GitHubHostingService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public String getText(RepositoryRow row) {
        if (row == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return row.getReference().getRepositoryId().getName();
    }
}
