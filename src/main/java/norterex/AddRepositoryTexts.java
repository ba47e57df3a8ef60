/*
 * Supplies the fixed texts for the dialog that adds or creates a repository. Only the button label
 * goes through Messages.get, and the summary embeds the application title from AppInfo.
 */
package norterex;

public final class AddRepositoryTexts {
  public static String getButtonLabel() {
    return Messages.get("Add or Create");
  }

  public static String getSummary() {
    return "Adds an existing or create a new repository to " + AppInfo.getTitle() + ".";
  }

  public static String getRepositoryLabel() {
    return "Repository";
  }

  public static String getInstructions() {
    return "Select the repository which should be opened or where a new one should be created.";
  }

  public static String getTitle() {
    return "Add or Create Repository";
  }
}
