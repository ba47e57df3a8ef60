/*
 * Holds the fixed user-facing strings for the merge action, each returned by a static method.
 * actionLabel passes name() through Messages.toDialogLabel, while toolbarLabel returns name()
 * unchanged.
 */
package norterex;

public class MergeTexts {
    public static String actionLabel() {
        return Messages.toDialogLabel(name());
    }

    public static String toolbarLabel() {
        return name();
    }

    public static String description() {
        return "Merge changes from other branches.";
    }

    public static String name() {
        return "Merge";
    }

    public static String dialogTitle() {
        return "Merge";
    }

    public static String fastForwardLabel() {
        return "Fast-Forward";
    }

    public static String mergeToWorkingTreeLabel() {
        return "Merge to Working Tree";
    }

    public static String createMergeCommitLabel() {
        return "Create Merge-Commit";
    }

    public static String notPushedWarning() {
        return "At least one of the selected commits has not been pushed yet, hence cherry-pick is only local and won't be translated to SVN (mergeinfo).";
    }

    public static String buttonLabel() {
        return "Merge";
    }

    public static String dialogMessage() {
        return "Select the branch or commit to merge and how they should be merged into the Working Tree.";
    }

    /**
     * Builds the question by concatenation: "main" gives "How to merge from main?", and a null
     * caption gives "How to merge from null?".
     */
    public static String describeMergeSource(final String caption) {
        return "How to merge from " + caption + "?";
    }
}
