/*
 * Table column for FileEntry rows that shows the precomputed display name, with the Git icon for
 * bare entries and the Hg icon for all others.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

class FileLabelProvider extends LabelColumn<FileEntry>
{
  final ExistingRepositoriesPage owner;

  FileLabelProvider(ExistingRepositoriesPage owner, String text)
  {
    super(text);
    this.owner = owner;
  }

  protected Image getImage(FileEntry element)
  {
    return element.bare ? DvcsIcons.getGitIcon() : DvcsIcons.getHgIcon();
  }

  public String getText(@NotNull FileEntry element)
  {
    return element.displayName;
  }
}
