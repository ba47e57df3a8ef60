/*
 * Supplies the fixed display labels for the add-branch and add-tag actions.
 */
package norterex;

public final class AddActionLabels {
  public static String addBranchLabel() {
    return "Add Branch";
  }

  public static String addTagLabel() {
    return "Add Tag";
  }
}
