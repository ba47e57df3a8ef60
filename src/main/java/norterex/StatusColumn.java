/*
 * Sortable column titled "Name". It shows each file's left-ref name as text, with an icon chosen
 * from its change status. Sorting compares the names, not the statuses.
 */
package norterex;

import com.miratra.core.gui.ColumnFlags;
import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;

final class StatusColumn extends ItemRendererBase {

  /**
   * Creates the name column that shows the file status as icon.
   */
  public StatusColumn() {
    super("Name");
    this.setFlags(ColumnFlags.SORTABLE);
  }


  public int compareStatus(CommitFileChange o1, CommitFileChange o2, boolean descending) {
    if (o1 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (o2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // The names are compared, and then applyOrder flips the result when descending is true, so one
    // comparison serves both directions.
    int result = ObjectUtil.compare(this.getName(o1), this.getName(o2));
    return ObjectUtil.applyOrder(result, descending);
  }


  protected void renderStatus(CommitFileChange item, MarkdownWriter out) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (out == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    String name = this.getName(item);
    out.write(name);
  }


  public PaintedIcon getIcon(CommitFileChange item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The icon is chosen by mapStatus, so an unmapped status fails here while the column draws its
    // image.
    return this.mapStatus(item.getStatus()).getIcon();
  }

  /**
   * Performs no null check; every caller checks the item first.
   */
  private String getName(CommitFileChange item) {
    return item.getLeftRef().getName();
  }


  /**
   * Maps six statuses to icon kinds. Any other value, including null, throws
   * ConfigurationException carrying the status text, which is "null" for null.
   */
  private IconKind mapStatus(FileChangeStatus status) {
    if (status == FileChangeStatus.Clean) {
      return IconKind.CLEAN;
    }
    else if (status == FileChangeStatus.Modified) {
      return IconKind.MODIFIED;
    }
    else if (status == FileChangeStatus.Added) {
      // Added files use HEAD_ICON.
      return IconKind.HEAD_ICON;
    }
    else if (status == FileChangeStatus.Removed) {
      return IconKind.REMOVED;
    }
    else if (status == FileChangeStatus.Renamed) {
      return IconKind.RENAMED;
    }
    else if (status == FileChangeStatus.Copied) {
      return IconKind.COPIED;
    }
    else {
      throw new ConfigurationException(String.valueOf(status));
    }
  }


  @Override
  public PaintedIcon getImage(Object item) {
    return getIcon((CommitFileChange)item);
  }


  @Override
  protected void renderCell(Object item, MarkdownWriter out) {
    renderStatus((CommitFileChange)item, out);
  }


  /**
   * Both items are cast to CommitFileChange, and descending is passed straight to compareStatus.
   */
  @Override
  public int compare(Object o1, Object o2, boolean descending) {
    return compareStatus((CommitFileChange)o1, (CommitFileChange)o2, descending);
  }
}
