/*
 * Static texts for branch and tag actions: titles, button labels, descriptions and confirmation
 * prompts. Most getters return a fixed string, while the label getters pass a title or word
 * through Messages.get. Several getters delegate to others; for example getAddTagLabel goes via
 * getAddTagTitleKey to getAddTagTitle, so editing a title also changes the label built from it.
 */
package norterex;

public final class BranchMessages {
    /**
     * Feeds the "Add Branch" title into Messages.get, so the label always derives from the title
     * text.
     */
    public static String getAddBranchLabel() {
        return Messages.get(getAddBranchTitle());
    }

    public static String getBranchLabel() {
        return "Branch";
    }

    public static String getAddBranchDescription() {
        return "Add a new branch for the current commit.";
    }

    public static String getAddTagLabel() {
        return Messages.get(getAddTagTitleKey());
    }

    /**
     * Returns the same text as getAddTagTitle; getAddTagLabel passes it to Messages.get.
     */
    public static String getAddTagTitleKey() {
        return getAddTagTitle();
    }

    public static String getAddTagDescription() {
        return "Add a new tag for the current commit.";
    }

    public static String getAddBranchTitle() {
        return "Add Branch";
    }

    public static String getRenameLabel() {
        return "Rename";
    }

    public static String getAddTagTitle() {
        return "Add Tag";
    }

    public static String getCheckOutBranchTitle() {
        return "Check Out Branch";
    }

    /**
     * The name is inserted as is between quotes: for local "main" the prompt reads The local
     * branch 'main' already exists. Do you want to overwrite it?
     */
    public static String getOverwriteBranchPrompt(String local) {
        return "The local branch \'" + local + "\' already exists. Do you want to overwrite it?";
    }

    public static String getOverwriteBranchNote() {
        return "Commits that are only on the existing local branch will no longer be on a branch.";
    }

    public static String getOverwriteLabel() {
        return Messages.get("Overwrite");
    }

    public static String getSetTrackedBranchLabel() {
        return Messages.get(getSetTrackedBranchTitle());
    }

    public static String getSetTrackedBranchTitle() {
        return "Set Tracked Branch";
    }

    /**
     * Parameters come tracked first, but the text names local first: tracked "origin/main", local
     * "main" gives Do you want to configure 'main' to track 'origin/main'?
     */
    public static String getTrackingPrompt(String tracked, String local) {
        return "Do you want to configure \'" + local + "\' to track \'" + tracked + "\'?";
    }

    public static String getTrackingConfigNote() {
        return "The necessary configuration will be performed in the .git/config file.";
    }

    public static String getConfigureLabel() {
        return "Configure";
    }

    public static String getStopTrackingLabel() {
        return Messages.get(getStopTrackingTitle());
    }

    public static String getStopTrackingTitle() {
        return "Stop Tracking";
    }

    /**
     * Here local is the first parameter, the reverse of getTrackingPrompt.
     */
    public static String getStopTrackingPrompt(String local, String tracked) {
        return "Should branch \'" + local + "\' stop tracking \'" + tracked + "\'?";
    }

    public static String getResetLabel() {
        return "Reset";
    }

    /**
     * Delegates, so this note always matches getTrackingConfigNote.
     */
    public static String getConfigFileNote() {
        return getTrackingConfigNote();
    }

    /**
     * Unlike getRenameLabel, which returns the bare word, this passes "Rename" through
     * Messages.get.
     */
    public static String getRenameButtonLabel() {
        return Messages.get("Rename");
    }

    public static String getRenameDescription() {
        return "Rename the currently selected branch.";
    }

    public static String getCloseLabel() {
        return Messages.get("Close");
    }

    public static String getCloseDescription() {
        return "Close the currently selected branch.";
    }

    public static String getDeleteLabel() {
        return Messages.get("Delete");
    }

    public static String getDeleteDescription() {
        return "Delete the currently selected branch.";
    }

    public static String getConfigureTrackingDescription() {
        return "Configure tracking of the currently selected branch.";
    }

    public static String getResetTrackingDescription() {
        return "Reset tracking of the currently selected branch.";
    }
}
