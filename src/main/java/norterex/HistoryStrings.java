/*
 * Supplies the fixed names, labels and descriptions for the blame view and its commit navigation
 * actions. Most descriptions are built from getCommitLabel, lower-cased inside a sentence and kept
 * as is inside a title, so changing that one label changes every string built from it.
 */
package norterex;

public final class HistoryStrings
{
  /**
   * getName and getLabel return the same text, Blame.
   */
  public static String getName()
  {
    return "Blame";
  }

  public static String getLabel()
  {
    return "Blame";
  }

  public static String getDescription()
  {
    return "Show a blame (annotated) view of the selected file.";
  }

  /**
   * Appends the file name unchanged: readme.txt gives Blame for readme.txt.
   */
  public static String getBlameTitleFor( String fileName )
  {
    return "Blame for " + fileName;
  }

  public static String getCommitLabel()
  {
    return "Commit";
  }

  public static String getGoToLabel()
  {
    return "Go To";
  }

  public static String getNextCommitName()
  {
    return "Go to Next Commit";
  }

  public static String getPreviousCommitName()
  {
    return "Go to Previous Commit";
  }

  public static String getNextCommitDescription()
  {
    // With the label Commit this yields Go to next commit.
    return "Go to next " + getCommitLabel().toLowerCase() + ".";
  }

  public static String getPreviousCommitDescription()
  {
    return "Go to previous " + getCommitLabel().toLowerCase() + ".";
  }

  public static String getPrecedingCommitName()
  {
    // Title form keeps the capital: Go to Preceding Commit.
    return "Go to Preceding " + getCommitLabel();
  }

  public static String getPrecedingCommitDescription()
  {
    return "Go to preceding " + getCommitLabel().toLowerCase() + ".";
  }

  public static String getFirstCommitName()
  {
    return "Go to First " + getCommitLabel();
  }

  public static String getFirstCommitDescription()
  {
    return "Go to first " + getCommitLabel().toLowerCase() + ".";
  }

  public static String getLastCommitName()
  {
    return "Go to Last " + getCommitLabel();
  }

  public static String getLastCommitDescription()
  {
    return "Go to last " + getCommitLabel().toLowerCase() + ".";
  }

  public static String getOpenLogName()
  {
    return "Open Log";
  }

  public static String getOpenLogDescription()
  {
    return "Open log for selected " + getCommitLabel().toLowerCase() + ".";
  }

  public static String getViewCommitName()
  {
    return "View " + getCommitLabel();
  }

  public static String getDocumentName()
  {
    return "Document";
  }

  public static String getLineHistoryName()
  {
    return "History of current line";
  }

  public static String getShowChangesName()
  {
    return "Show Changes";
  }

  public static String getShowChangesDescription()
  {
    // Unlike the other descriptions this one has no closing period: Show changes for currently
    // selected commit.
    return "Show changes for currently selected " + getCommitLabel().toLowerCase();
  }

  public static String getUndoGoToName()
  {
    return "Undo Go To";
  }

  public static String getUndoCommitSelectionDescription()
  {
    // Yields Undo commit selection.
    return "Undo " + getCommitLabel().toLowerCase() + " selection.";
  }
}
