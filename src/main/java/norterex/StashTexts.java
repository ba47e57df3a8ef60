/*
 * Supplies strings for saving, applying and dropping stashes. On macOS the labels are the short
 * verbs; elsewhere they come from the StashName methods. Each caption passes its label to
 * Messages.get, so the value passed differs by platform.
 */
package norterex;

public class StashTexts {
    public static String getSaveCaption() {
        return Messages.get(getSaveLabel());
    }

    /**
     * Any count above one is written out, so 3 gives "Do you want to drop the selected 3
     * stashes?". One, zero or a negative count gives the singular question.
     */
    public static String getDropPrompt(int numStashes) {
        if (numStashes > 1) {
            return "Do you want to drop the selected " + numStashes + " stashes?";
        } else {
            return "Do you want to drop the selected stash?";
        }
    }

    public static String getSaveLabel() {
        return !Platform.isMacOs() ? getSaveStashName() : "Save";
    }

    public static String getSaveDescription() {
        return "Stash current local changes.";
    }

    public static String getApplyCaption() {
        return Messages.get(getApplyLabel());
    }

    public static String getApplyLabel() {
        return !Platform.isMacOs() ? getApplyStashName() : "Apply";
    }

    public static String getApplyDescription() {
        return "Reapply local changes from a stash.";
    }

    public static String getDropCaption() {
        return Messages.get(getDropLabel());
    }

    public static String getDropLabel() {
        return !Platform.isMacOs() ? getDropStashName() : "Drop";
    }

    public static String getDropDescription() {
        return "Drop one or more stashes from the repository.";
    }

    public static String getSaveStashName() {
        return "Save Stash";
    }

    public static String getSaveName() {
        return "Save";
    }

    public static String getApplyStashName() {
        return "Apply Stash";
    }

    public static String getApplyName() {
        return "Apply";
    }

    public static String getApplyAndDropName() {
        return "Apply & Drop";
    }

    public static String getDropStashName() {
        return "Drop Stash";
    }

    public static String getLostWarning() {
        return "The stashed changes will be lost.";
    }

    /**
     * Uses the same threshold as getDropPrompt: only counts above one give the plural title.
     */
    public static String getDropTitle(int numStashes) {
        return numStashes > 1 ? "Drop Stashes" : "Drop Stash";
    }
}
