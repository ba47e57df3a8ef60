/*
 * Supplies fixed labels and longer descriptions for the compare preview's two toggles, ignoring
 * whitespace and ignoring case, all as constant strings.
 */
package norterex;

/**
 * Labels of the compare preview's toggles.
 */
public final class PreviewToggles {
  public static String getIgnoreWhitespacesLabel() {
    return "Ignore Whitespace";
  }

  public static String getIgnoreWhitespacesDescription() {
    return "Ignore changes in whitespace when comparing lines.";
  }

  public static String getIgnoreCaseLabel() {
    return "Ignore Case Change";
  }

  public static String getIgnoreCaseDescription() {
    return "Ignore changes in upper and lower case when comparing lines.";
  }
}
