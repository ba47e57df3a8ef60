/*
 * Fixed English texts for the Save and Export as HTML actions of the File menu. Each getter
 * returns a constant and keeps no state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The labels of the File menu of a file compare window: saving the edited files and exporting
 * the compare as HTML.
 */
public class FileActionLabels {

    /**
     * @return "Save"
     */
    @NotNull
    public static String getSaveLabel() {
        return "Save";
    }

    @NotNull
    public static String getSaveDescription() {
        return "Save the changes made to the files.";
    }

    /**
     * Same text as getSaveLabel(), shown on the tool bar button.
     */
    @NotNull
    public static String getSaveToolBarTitle() {
        // Delegates instead of repeating the literal, so the tool bar title always follows the
        // menu label.
        return getSaveLabel();
    }

    /**
     * @return "Export as HTML..."
     */
    @NotNull
    public static String getExportLabel() {
        return "Export as HTML...";
    }

    @NotNull
    public static String getExportDescription() {
        return "Export the compared files as an HTML page.";
    }
}
