/*
 * Holds fixed English strings; the caption and the button name are the same word, Stage.
 */
package norterex;

/**
 * Texts of the Stage entry of the main menu and tool bar.
 */
final class StageTexts {
    private StageTexts() {
    }

    public static String getCaption() {
        return "Stage";
    }

    public static String getDescription() {
        return "Stage the selected files' changes for the next commit.";
    }

    /**
     * The short label of the tool bar button.
     */
    public static String getName() {
        return "Stage";
    }
}
