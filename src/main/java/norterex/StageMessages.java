/*
 * Fixed English texts used by StageRequest for the stage dialog and for the notice shown when no
 * files can be staged.
 */
package norterex;

public class StageMessages extends CommonTexts {

    public static String getStageTooltip() {
        return "Save working tree changes in the Index for later commit";
    }

    public static String getStageDescription() {
        return "Select the files to stage to the Index.";
    }

    public static String getStageLabel() {
        return "Stage";
    }

    public static String getNoFilesMessage() {
        return "No files found that could be staged.";
    }

    public static String getNoChangesMessage() {
        return "Could not find files with modified working tree, untracked or missing files.";
    }

}
