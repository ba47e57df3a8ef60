/*
 * Supplies strings for the conflict-resolve command. getCaption passes getName to Messages.get,
 * while getShortName repeats the same literal independently. getSetToPrefix ends in a space so a
 * value can be appended directly.
 */
package norterex;

public final class ConflictTexts {
    public static String getLeaveAsIsLabel() {
        return "Leave as is";
    }

    public static String getSetToPrefix() {
        return "Set to ";
    }

    public static String getName() {
        return "Resolve";
    }

    public static String getContentLabel() {
        return "Content";
    }

    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getDescription() {
        return "Resolve conflict of selected file(s).";
    }

    public static String getShortName() {
        return "Resolve";
    }
}
