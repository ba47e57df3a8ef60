/*
 * Fixed strings for the Unstage command: its caption, a longer description and the short tool-bar
 * label, served by static methods of a class that is never instantiated.
 */
package norterex;

/**
 * Texts of the Unstage entry of the main menu and tool bar.
 */
final class UnstageTexts {
    private UnstageTexts() {
    }

    public static String getCaption() {
        return "Unstage";
    }

    public static String getDescription() {
        return "Remove the selected files' changes from the index; the working tree stays as it is.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getName() {
        return "Unstage";
    }
}
