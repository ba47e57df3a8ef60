/*
 * Supplies the fixed caption of the compare preview's view settings.
 */
package norterex;

/**
 * Texts of the compare preview's view settings.
 */
public final class PreviewSettingsTexts {
  public static String getCaption() {
    return "View Settings";
  }
}
