/*
 * Gives the titles of the File, Edit, View, Navigate and Window menus. File and Navigate are
 * literals here, and the other three come from MenuLabels.
 */
package norterex;

/**
 * Fixed English titles of the index editor's menus.
 */
public class ToolBarTexts {
    public static String getFileMenuTitle() {
        return "File";
    }

    public static String getEditMenuTitle() {
        return MenuLabels.editMenu();
    }

    public static String getViewMenuTitle() {
        return MenuLabels.viewMenu();
    }

    public static String getNavigateMenuTitle() {
        return "Navigate";
    }

    public static String getWindowMenuTitle() {
        return MenuLabels.windowMenu();
    }
}
