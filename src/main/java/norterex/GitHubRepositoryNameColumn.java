/*
 * Label column for GitHub repository rows; the text comes from the repository id of each row's
 * reference, read on every call.
 */
package norterex;

/**
 * Text is the repository name only, without the owner.
 */
class GitHubRepositoryNameColumn extends LabelColumn<RepositoryRow> {
    final GitHubHostingService owner;

    GitHubRepositoryNameColumn(GitHubHostingService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public String getText(RepositoryRow row) {
        // A null row is rejected with IllegalArgumentException before any member is read.
        if (row == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return row.getReference().getRepositoryId().getName();
    }
}
