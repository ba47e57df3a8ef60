/*
 * Column for the project table. Rows come from a RepositoryContentProvider of the default content
 * type and are labelled with their RepositorySelection's label.
 */
package norterex;

class RepositoryLabelProvider extends TreeColumn {
  final ProjectSelectionDialog dialog;

  RepositoryLabelProvider(ProjectSelectionDialog dialog, boolean flag) {
    super(flag);
    this.dialog = dialog;
  }

  @Override
  protected TreeContentProvider createContentProvider() {
    RepositoryContentProvider provider = new RepositoryContentProvider(ContentType.DEFAULT);
    if (provider == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return provider;
    }
  }

  protected String toLabel(RepositorySelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      return selection.getLabel();
    }
  }

  @Override
  protected String getText(Object item) {
    // Every item must be a RepositorySelection; a null item makes toLabel throw
    // IllegalArgumentException.
    return this.toLabel((RepositorySelection) item);
  }
}
