/*
 * Numeric "Size" column that reads the row item's getTime value, uses it as the numeric value and
 * shows it as a grouped integer.
 */
package norterex;

import java.text.NumberFormat;

public final class SizeColumn extends NumberColumn
{
  /**
   * Integer format of the default locale at construction, which rounds any fraction; each column
   * has its own instance.
   */
  private final NumberFormat sizeFormat = NumberFormat.getIntegerInstance();

  public SizeColumn() {
    super("Size");
  }

  protected long getSizeValue(TimestampedItem fileItem) {
    return fileItem.getTime();
  }

  public String formatSize(TimestampedItem fileItem)
  {
    if (fileItem == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    final long size = getSizeValue(fileItem);
    // a negative size means there is nothing to show
    if (size < 0L) {
      // For example, -1 gives null text, while 1234567 formats as 1,234,567 under a US default
      // locale.
      return null;
    }

    return sizeFormat.format(size);
  }

  @Override
  public String getText(Object rowObject) {
    return formatSize((TimestampedItem)rowObject);
  }

  @Override
  protected long getNumericValue(Object rowObject) {
    return getSizeValue((TimestampedItem)rowObject);
  }
}
