/*
 * Supplies the fixed title of the commit settings page.
 */
package norterex;

/**
 * Texts of the commit settings page.
 */
public final class CommitOptionsTexts {
  public static String getTitle() {
    return "Commit";
  }
}
