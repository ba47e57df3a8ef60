/*
 * Fixed English texts for the unstage flow: the dialog's description lines, the button label, and
 * the messages shown when a scan finds nothing to unstage.
 */
package norterex;

public class UnstageMessages extends CommonTexts {
    public static String getRevertDescription() {
        return "Revert staged changes from the Index to the working tree";
    }

    public static String getSelectDescription() {
        return "Select the files to unstage from the Index.";
    }

    public static String getUnstageName() {
        return "Unstage";
    }

    public static String getNothingToUnstageMessage() {
        return "No files found that could be unstaged.";
    }

    public static String getNoStagedChangesMessage() {
        return "Could not find files with staged changes.";
    }

}
