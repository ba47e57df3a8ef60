/*
 * Supplies strings for the combined push-and-pull command. getName returns getSynchronizeName,
 * while getSyncName is a separate shorter literal.
 */
package norterex;

public final class SyncTexts {
    public static String getName() {
        return getSynchronizeName();
    }

    public static String getSyncName() {
        return "Sync";
    }

    public static String getDescription() {
        return "Push local commits of the current branch and pull remote changes.";
    }

    public static String getSynchronizeName() {
        return "Synchronize";
    }
}
