/*
 * Supplies the strings for the clone command. getCaption passes its own literal "Clone" to
 * Messages.get rather than calling getName, so the two literals are independent.
 */
package norterex;

public class CloneTexts {
    public static String getCaption() {
        return Messages.get("Clone");
    }

    public static String getDescription() {
        return "Create a new repository as a clone from an existing repository.";
    }

    public static String getSvnDescription() {
        return "Map SVN trunk, tags and branches to Git";
    }

    public static String getName() {
        return "Clone";
    }
}
