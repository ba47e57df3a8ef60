/*
 * Both getters are static and return constants, for a dialog in which the user picks one revision
 * to merge into the working directory.
 */
package norterex;

/**
 * Static texts for the merge dialog. The caption and tooltip come from the superclass.
 */
public final class MergeRevisionTexts extends MergeTexts {

    public static String getName() {
        return "Merge a revision";
    }

    public static String getDescription() {
        return "Select the revision to merge with your working directory.";
    }
}
