/*
 * Supplies the fixed English texts for menu titles, exit commands and the crash-reporting prompt.
 * It also builds the menu path under which an action appears. Every method is static and, apart
 * from exitAppLabel and formatLabel, returns a constant string. formatLabel combines the
 * registered action text with the path found by the menu bar builder.
 */
package norterex;

public class MenuLabels {
    /**
     * A true flag gives "Exit" and false gives "Close".
     */
    public static String exitOrCloseLabel(boolean active) {
        return active ? "Exit" : "Close";
    }

    public static String exitLabel() {
        return "Exit";
    }

    public static String exitAppLabel() {
        // The application title comes from AppInfo at call time. For a title "T" the result is
        // "Exit T.".
        return "Exit " + AppInfo.getTitle() + ".";
    }

    public static String repositoryMenu() {
        return "Repository";
    }

    public static String toolsMenu() {
        return "Tools";
    }

    public static String windowMenu() {
        return "Window";
    }

    public static String remoteMenu() {
        return "Remote";
    }

    public static String localMenu() {
        return "Local";
    }

    public static String viewMenu() {
        return "View";
    }

    public static String editMenu() {
        return "Edit";
    }

    public static String queryMenu() {
        return "Query";
    }

    public static String goToMenu() {
        return "Go To";
    }

    public static String fileMenu() {
        return "File";
    }

    public static String branchMenu() {
        return "Branch";
    }

    public static String changesMenu() {
        return "Changes";
    }

    public static String helpMenu() {
        return "Help";
    }

    public static String outputMenu() {
        return "Output";
    }

    public static String modifiedFilesText() {
        return "Modified files or subdirectories";
    }

    public static String submoduleMenu() {
        return "Submodule";
    }

    public static String reviewMenu() {
        return "Review";
    }

    public static String crashReportingTitle() {
        return "Crash Reporting";
    }

    public static String crashFootprintHelp() {
        return "A sample 'crash footprint' can be found in the [http://www.vendor.example/norterex/documentation/show?page=bug-reports#crash-footprints documentation].";
    }

    public static String crashReportingConsent() {
        return "Please help to improve NorteRex's quality by automatically sending 'crash footprints' which do not contain any sensitive information. You can change this option later in the preferences.";
    }

    /**
     * The menu path of the key's action, such as "File > Clone", as the user finds it in the menu
     * bar; the action's own text alone where no menu holds it.
     */
    public static String formatLabel(ActionKey key, ToolBarBuilderFactory menuBar, ActionRegistry actions) {
        // Falls back to the key's string form when no registered item supplies text.
        String text = key.toString();
        // The loop has no break, so when several items share the key, the last one with non-null
        // text wins. Items whose text is null never replace the fallback.
        for (ActionItem item : actions.getItems()) {
            if (key.equals(item.getKey()) && item.getText() != null) {
                text = item.getText();
            }
        }
        final java.util.List<String> path = menuBar.findPath(key);
        // With a path of ["Repository", "Remote"] and text "Push", the joined result is
        // "Repository > Remote > Push".
        return path == null ? text : String.join(" > ", path) + " > " + text;
    }
}
