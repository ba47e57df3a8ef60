/*
 * Sortable "Relative Directory" column. Both its text and its rendered cell come from the
 * directory name of each change's left ref, so sorting and display agree.
 */
package norterex;

import com.miratra.core.gui.ColumnFlags;
import com.miratra.core.gui.MarkdownWriter;

final class RelativeDirectoryColumn2 extends ItemRendererBase {

  public RelativeDirectoryColumn2() {
    super("Relative Directory");
    this.setFlags(ColumnFlags.SORTABLE);
  }


  protected String getRelativeDirectory(CommitFileChange item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // A null left ref stops at checkNotNull. A left ref that is not a FilePath throws
    // ClassCastException.
    FilePath path = (FilePath)Preconditions.checkNotNull(item.getLeftRef());
    return path.getDirName();
  }


  protected void render(CommitFileChange item, MarkdownWriter out) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (out == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    String path = this.getRelativeDirectory(item);
    out.write(path);
  }


  /**
   * Sort and filter text for the column; the item must be a CommitFileChange.
   */
  @Override
  protected String getItemText(Object item) {
    return getRelativeDirectory((CommitFileChange)item);
  }


  @Override
  protected void renderCell(Object item, MarkdownWriter out) {
    render((CommitFileChange)item, out);
  }
}
