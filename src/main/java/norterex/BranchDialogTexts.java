/*
 * Fixed English title, prompt and name label for the new-branch dialog.
 */
package norterex;

final class BranchDialogTexts {
    public static String getTitle() {
        return "Fork branch from CURRENT revision";
    }

    public static String getPrompt() {
        return "Enter the name of the branch or bookmark to create.";
    }

    public static String getLabel() {
        return "Branch";
    }
}
