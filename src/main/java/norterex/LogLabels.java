/*
 * Static source of the fixed English labels, tooltips and titles of the log view and its branch,
 * file, change and coloring controls. Most methods return a constant. getLogName and getLogAlias
 * both return getLog, and getCompareWithLocalTitle passes getCompareWithLocalText through
 * Messages.get. Two methods build their text from arguments.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class LogLabels {
  public static String getLogName() {
    return getLog();
  }

  public static String getLogAlias() {
    return getLog();
  }

  public static String getShowHistoryTooltip() {
    return "Show the history for selected file or directory.";
  }

  public static String getLog() {
    return "Log";
  }

  public static String getCommitsLabel() {
    return "Commits";
  }

  public static String getDetailsLabel() {
    return "Details";
  }

  public static String getFilesLabel() {
    return "Files";
  }

  public static String getCompareWithLocalTitle() {
    return Messages.get(getCompareWithLocalText());
  }

  public static String getCompareLocalTooltip() {
    return "Compare selected file with current local version.";
  }

  public static String getCompareWithLocalText() {
    return "Compare with Local";
  }

  /**
   * The view name is inserted as is between single quotes; e.g. Files gives Select the 'Files'
   * view.
   */
  public static String getSelectViewTooltip(String viewName) {
    return "Select the '" + viewName + "' view.";
  }

  /**
   * Example: path src/A.java with rev 12ab gives Changes of src/A.java (12ab); with a null rev the
   * parentheses are left out.
   */
  public static String getChangesOfTitle(String objectPath, @Nullable String rev) {
    StringBuilder xml = new StringBuilder();
    xml.append("Changes of ");
    xml.append(objectPath);
    if (rev != null) {
      xml.append(" (");
      xml.append(rev);
      xml.append(")");
    }
    return xml.toString();
  }

  public static String getChangesLabel() {
    return "Changes";
  }

  public static String getBranchesLabel() {
    return "Branches";
  }

  public static String getDefaultColoringLabel() {
    return "Default Coloring";
  }

  public static String getDefaultColoringTooltip() {
    return "Show the graph using default coloring.";
  }

  public static String getBranchColoringLabel() {
    return "Branch Coloring";
  }

  public static String getBranchColoringTooltip() {
    return "Highlight commits for the currently selected anchor commit.";
  }

  public static String getMergableColoringLabel() {
    return "Mergable Coloring";
  }

  public static String getMergableColoringTooltip() {
    return "Highlight commits mergable to the selected anchor commit.";
  }

  public static String getCommentsLabel() {
    return "Comments";
  }
}
