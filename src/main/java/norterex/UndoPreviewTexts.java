/*
 * Static holder with no instances that returns a fixed caption and a fixed description for one
 * menu entry.
 */
package norterex;

/**
 * Texts of the Preview Undo entry of the main menu.
 */
final class UndoPreviewTexts {
    private UndoPreviewTexts() {
    }

    public static String getCaption() {
        return "Preview Undo...";
    }

    public static String getDescription() {
        return "Show what undoing the last operation would change, without changing anything.";
    }
}
