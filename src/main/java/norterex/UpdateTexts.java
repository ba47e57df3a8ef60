/*
 * Supplies strings for the update command; getCaption passes getName to Messages.get, and the
 * description repeats the name.
 */
package norterex;

public class UpdateTexts {

    public static String getCaption() {
        return Messages.get(UpdateTexts.getName());
    }

    public static String getName() {
        return "Update";
    }

    public static String getDescription() {
        return "Update";
    }
}
