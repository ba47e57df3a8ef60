/*
 * Builds each file entry's icon from its index, working tree and conflict states, through one
 * shared instance.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;

import org.jetbrains.annotations.NotNull;

public class FileStatusIconFactory implements FileIconFactory {


  /**
   * The constructor is private, so this is the only instance.
   */
  public static final FileIconFactory INSTANCE = new FileStatusIconFactory();

  private FileStatusIconFactory() {}

  @Override
  @NotNull
  public PaintedIcon createView(@NotNull final RepositoryFileEntry entry) {
    // Every entry passed in must be a GitFileStatus; any other RepositoryFileEntry fails with
    // ClassCastException.
    final GitFileStatus fileStatus = (GitFileStatus)entry;
    // All three states go into the choice together, so an entry with a conflict can get a
    // different icon than one that differs only in the index.
    return StateIconProvider.selectIcon(fileStatus.getIndexStatusType(), fileStatus.getWorkingTreeStatusType(), fileStatus.getConflictType()).getIcon();
  }
}
