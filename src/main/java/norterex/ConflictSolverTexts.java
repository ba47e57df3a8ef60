/*
 * Fixed English strings for the conflict solver window's menus, its close confirmation when
 * conflicts remain unresolved, and the conflict navigation actions; each getter returns a constant
 * literal.
 */
package norterex;

public final class ConflictSolverTexts {

    public static String getEditLabel() {
        return "Edit";
    }

    public static String getFileLabel() {
        return "File";
    }

    public static String getGoToLabel() {
        return "Go To";
    }

    public static String getViewLabel() {
        return "View";
    }

    public static String getWindowLabel() {
        return "Window";
    }

    public static String getUnresolvedConflictsTitle() {
        return "Unresolved Conflicts";
    }

    public static String getCloseConfirmation() {
        return "Do you want to close the Conflict Solver?";
    }

    public static String getUnresolvedWarning() {
        return "Not all conflicts have been resolved.";
    }

    public static String getNextConflictLabel() {
        return "Next Conflict";
    }

    /**
     * Same text as getNextConflictLabel; callers that need the action's name use this one.
     */
    public static String getNextConflictName() {
        return "Next Conflict";
    }

    public static String getNextConflictDescription() {
        return "Go to next conflict.";
    }

    public static String getPreviousConflictLabel() {
        return "Previous Conflict";
    }

    /**
     * Short form of getPreviousConflictLabel, abbreviated to "Prev.".
     */
    public static String getPrevConflictLabel() {
        return "Prev. Conflict";
    }

    public static String getPreviousConflictDescription() {
        return "Go to previous conflict.";
    }
}
