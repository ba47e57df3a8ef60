/*
 * Fixed English texts for the index editor's move entries: a menu label and a description for each
 * direction, plus a shorter tool bar label; the private constructor keeps it from being
 * instantiated.
 */
package norterex;

/**
 * Texts of the index editor's entries that move the selected change to the left or right side.
 */
final class MoveTexts {
    private MoveTexts() {
    }

    public static String getMoveRightLabel() {
        return "Move Right";
    }

    public static String getMoveRightDescription() {
        return "Move the selected change to the right side.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getMoveRightToolbarLabel() {
        return "Right";
    }

    public static String getMoveLeftLabel() {
        return "Move Left";
    }

    public static String getMoveLeftDescription() {
        return "Move the selected change to the left side.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getMoveLeftToolbarLabel() {
        return "Left";
    }
}
