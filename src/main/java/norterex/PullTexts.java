/*
 * Supplies strings for the pull command. getName and getCaption both derive from getLabel, so
 * changing that literal changes all three.
 */
package norterex;

public class PullTexts {
    public static String getCaption() {
        return Messages.get(getLabel());
    }

    public static String getName() {
        return getLabel();
    }

    public static String getDescription() {
        return "Pull commits from a remote repository.";
    }

    public static String getLabel() {
        return "Pull";
    }

    public static String getFetchFromLabel() {
        return "Fetch from";
    }
}
