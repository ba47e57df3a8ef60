/*
 * Table column titled "Last Changed On" whose cell date is the row item's getDate value.
 */
package norterex;

import java.util.Date;

public final class LastChangedColumn extends BaseColumn
{
  public LastChangedColumn(Line2 anchor)
  {
    super("Last Changed On", anchor);
  }

  protected Date getLastChanged(TimestampedItem fileItem)
  {
    if (fileItem == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    return fileItem.getDate();
  }

  @Override
  protected Date getDate(Object rowObject) {
    // Rows must be TimestampedItem: any other type fails the cast, and a null row is rejected by
    // getLastChanged.
    return getLastChanged((TimestampedItem)rowObject);
  }
}
