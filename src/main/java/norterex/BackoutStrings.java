package norterex;

/**
 * Provides strings related to backout dialogs.
 */
public final class BackoutStrings extends RevertTexts {

  /**
   * @return dialog title.
   */
  public static String getTitle() {
    // Title of the backout dialog. The help text and label come from RevertTexts.
    return "Backout a revision";
  }


  /**
   * @return dialog description.
   */
  public static String getDescription() {
    return "Select the revision to backout from your working directory.";
  }
}
