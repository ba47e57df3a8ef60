/*
 * Scanner callback for removing a directory. Once the matching files are collected, it hands them
 * to the owning action's removeFiles, which shows the dialog or a nothing-to-remove notice.
 */
package norterex;

class RemoveResultHandler extends AbstractChangeScanner {
  final RemoveFileAction owner;

  RemoveResultHandler(RemoveFileAction owner, ItemMatcher matcher, RepositoryFile file) {
    super(matcher, file);
    this.owner = owner;
  }

  @Override
  protected void onFilesCollected(ChangeList changes) {
    if (changes == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    RemoveFileAction.removeFilesFor(this.owner, changes);
  }
}
