/*
 * A list column titled "Ext." that shows the extension of each row's file name, or null when there
 * is none.
 */
package norterex;

public final class FileExtensionColumn extends LabelColumn
{
  // returns null for names without a dot, names whose dot is at index 0 or 1, and names ending in a dot
  public static String extensionOf(String fileName)
  {
    // lastIndexOf makes only the final dot count, so "ab.tar.gz" gives "gz".
    final int pos = fileName.lastIndexOf('.');
    // Examples: "a.txt" has its dot at index 1 and gives null; "ab.txt" gives "txt"; "abc." gives
    // null.
    return (pos > 1) && (pos < fileName.length() - 1) ? fileName.substring(pos + 1) : null;
  }

  public FileExtensionColumn()
  {
    super("Ext.");
  }

  public String getExtension(TimestampedItem fileItem)
  {
    // An explicit null check that throws IllegalArgumentException, which names parameter "0".
    if (fileItem == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // Only the last path segment is used, so a dot in a directory name has no effect.
    return extensionOf(fileItem.getDescriptor().getPath().getName());
  }

  @Override
  public String getText(Object rowObject)
  {
    // Every row object must be a TimestampedItem, or the cast throws ClassCastException.
    return getExtension((TimestampedItem)rowObject);
  }
}
