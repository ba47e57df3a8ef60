/*
 * Static accessors for the fixed English labels, titles and tooltips of the commit action and the
 * commit message picker. Each returns a constant string except the menu label, which is built on
 * every call.
 */
package norterex;

public final class CommitStrings
  {
    /**
     * getCommitLabel, getCommitText and getCommitHeader return the same word, but they are
     * separate methods, so changing one leaves the other two unchanged.
     */
    public static String getCommitLabel()
      {
        return "Commit";
      }

    public static String getSelectMessageTitle()
      {
        return "Select Commit Message";
      }

    public static String getSelectLabel()
      {
        return "Select";
      }

    public static String getAmendOption()
      {
        return "Amend last commit instead of creating new one";
      }

    /**
     * The only label here that opens a dialog, so it goes through Messages.toDialogLabel.
     */
    public static String getCommitMenuLabel()
      {
        return Messages.toDialogLabel( "Commit" );
      }

    public static String getCommitText()
      {
        return "Commit";
      }

    public static String getCommitTooltip()
      {
        return "Commit local changes.";
      }

    public static String getSelectCommitLabel()
      {
        return "Select a commit";
      }

    public static String getSelectCommitTooltip()
      {
        return "Choose the commit whose message should be used.";
      }

    public static String getCommitHeader()
      {
        return "Commit";
      }
  }
