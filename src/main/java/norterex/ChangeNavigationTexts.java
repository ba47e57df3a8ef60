/*
 * Fixed English strings for the previous and next change actions: a menu label, a description and
 * a short tool bar label for each direction. Every text comes from a static getter that returns a
 * constant.
 */
package norterex;

/**
 * Texts of the previous and next change entries of the Navigate menu and tool bar.
 */
final class ChangeNavigationTexts {
    /**
     * Private, because the class holds only static getters.
     */
    private ChangeNavigationTexts() {
    }

    public static String getPreviousLabel() {
        return "Previous Change";
    }

    public static String getPreviousDescription() {
        return "Go to previous change.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getPreviousToolbarLabel() {
        return "Previous";
    }

    public static String getNextLabel() {
        return "Next Change";
    }

    public static String getNextDescription() {
        return "Go to next change.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getNextToolbarLabel() {
        return "Next";
    }
}
