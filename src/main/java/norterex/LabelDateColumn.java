/*
 * A label column for dates. The subclass supplies each row's Date and color; the cell text is that
 * date formatted with the format in the current settings, and rows are sorted by the Date values
 * themselves.
 */
package norterex;

import java.util.Date;

import com.miratra.core.gui.RgbColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A label column that shows one date of each row in the configured date format, in the row's
 * colour, and sorts the rows by that date; a row without a date shows an empty cell and sorts
 * first.
 */
abstract class LabelDateColumn extends LabelColumn<Object> {
  @NotNull
  private final Line2 dates;

  protected LabelDateColumn(@NotNull String name, @NotNull Line2 dates) {
    super(name);
    this.dates = dates;
  }

  @Nullable
  protected abstract Date getDateObject(Object row);

  @Nullable
  protected abstract RgbColor getViewObject(Object row);

  @Nullable
  @Override
  public String getText(Object row) {
    final Date date = getDateObject(row);
    // Reads the date format from the settings on each call, so a changed format shows on the next
    // redraw.
    return date != null ? dates.getSettings().getDateFormat().format(date) : null;
  }

  @Nullable
  @Override
  protected RgbColor getColor(@NotNull Object row) {
    return getViewObject(row);
  }

  @Override
  public int compare(Object row1, Object row2, boolean invertOrder) {
    // Sorts on the dates, not on the formatted text, so a format that puts the day first still
    // sorts in date order.
    final int result = ObjectUtil.compare(getDateObject(row1), getDateObject(row2));
    return invertOrder ? -result : result;
  }
}
