/*
 * Date column for the outgoing-commit table. It reads each row's date from its CommitEntry and
 * gets the row's color from the CommitSelectionTracker. The generic object hooks cast each row to
 * CommitEntry and delegate.
 */
package norterex;

import com.miratra.core.gui.RgbColor;
import java.util.Date;

/**
 * Used by MoveCommitSupport.createTableData.
 */
final class DateColumn extends LabelDateColumn {

  /**
   * Asked for a color per row, so the column shows what the tracker decides for each entry.
   */
  private final CommitSelectionTracker renderer;

  public DateColumn(/*NotNull*/Line2 fileStore, /*NotNull*/CommitSelectionTracker cvRenderer) {
    // The column name comes from ColumnNames.dateName(); fileStore goes to the base class before
    // the null checks run.
    super(ColumnNames.dateName(), fileStore);
    if (fileStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (cvRenderer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.renderer = cvRenderer;
  }

  protected Date getDate(/*NotNull*/CommitEntry commitEntry) {
    if (commitEntry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return commitEntry.getDate();
  }

  protected RgbColor getView(/*NotNull*/CommitEntry commitEntry) {
    if (commitEntry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return this.renderer.getViewFor(commitEntry);
  }

  @Override
  protected Date getDateObject(Object commitEntry) {
    // Rows that are not CommitEntry throw ClassCastException in both generic hooks.
    return getDate((CommitEntry) commitEntry);
  }

  @Override
  protected RgbColor getViewObject(Object commitEntry) {
    return getView((CommitEntry) commitEntry);
  }
}
