/*
 * Fixed texts for the update-to-commit dialog; UpdateToRevisionDialog passes both to its
 * superclass.
 */
package norterex;

public class UpdateStrings extends UpdateTexts {

  public static String getTitle() {
    return "Update to a commit";
  }

  public static String getUpdateDescription() {
    return "Select the commit to update. This allows to switch (back) the working directory to any commit.";
  }
}
