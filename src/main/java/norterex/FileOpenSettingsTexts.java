/*
 * Supplies the two fixed labels that sit before and after the count field.
 */
package norterex;

/**
 * Texts of the file-open settings: "Open at most [n] files at once".
 */
public final class FileOpenSettingsTexts {
  public static String getMaximumFilesLabel() {
    return "Open at most";
  }

  public static String getFilesAtOnceLabel() {
    return "files at once";
  }
}
