/*
 * Fixed strings for the Add command. The caption and the tool bar name are both the word 'Add'.
 */
package norterex;

/**
 * Texts of the Add entry of the main menu and tool bar.
 */
final class AddTexts {
    private AddTexts() {
    }

    public static String getCaption() {
        return "Add";
    }

    public static String getDescription() {
        return "Add the selected files to version control.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getName() {
        return "Add";
    }
}
