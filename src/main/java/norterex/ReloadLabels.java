/*
 * Returns fixed English strings for the reload action: the title and label are both "Reload", plus
 * a tooltip.
 */
package norterex;

/**
 * Utility class to hold action labels.
 */
public final class ReloadLabels {

    public static String getTitle() {
        return "Reload";
    }

    public static String getLabel() {
        return "Reload";
    }

    public static String getToolTip() {
        return "Reload content from file system and recompare.";
    }
 
}
