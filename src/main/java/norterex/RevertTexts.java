/*
 * Fixed English texts for the revert command's labels, descriptions and selection hints. Only
 * getMnemonicRevertLabel passes its text through Messages.get.
 */
package norterex;

public class RevertTexts {

    public static String getMnemonicRevertLabel() {
        return Messages.get(getRevertTitle());
    }

    public static String getRevertName() {
        return getRevertTitle();
    }

    public static String getRevertDescription() {
        return "Undo the changes of an existing commit by \"reverse\" merging it.";
    }

    public static String getRevertTitle() {
        return "Revert";
    }

    public static String getRevertMenuLabel() {
        return "Revert";
    }

    public static String getRevertAndCommitLabel() {
        return "Revert && Commit";
    }

    public static String getRevertToolbarLabel() {
        return "Revert";
    }

    public static String getSelectCommitHint() {
        return "Select the commit(s) whose changes you want to undo.";
    }

    public static String getSelectParentHint() {
        return "Select the merge commit's parent to determine the branch for which the changes should be reverted to the Working Tree.";
    }
}
