/*
 * Fixed English strings for the Save action's label, description and tool bar label; the class has
 * no state and cannot be instantiated.
 */
package norterex;

/**
 * Texts of the Save entry of the index editor's File menu and tool bar.
 */
final class SaveTexts {
    private SaveTexts() {
    }

    public static String getLabel() {
        return "Save";
    }

    public static String getDescription() {
        return "Save the changes of the index and the working tree file.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getToolbarLabel() {
        return "Save";
    }
}
