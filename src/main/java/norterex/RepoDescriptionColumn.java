/*
 * Table column whose cell text is the description of a RemoteRepository row. getText casts the
 * row, so any other row type throws ClassCastException.
 */
package norterex;

class RepoDescriptionColumn extends LabelColumn {

    final AbstractGitLabProvider owner;

    RepoDescriptionColumn(AbstractGitLabProvider owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String text(RemoteRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // May be null, as UnfuddleClient creates entries without descriptions.
        return repository.getDescriptionText();
    }

    @Override
    public String getText(Object o) {
        return text((RemoteRepository) o);
    }
}
