package norterex;

/**
 * Holds the fixed display name for SVN authentication.
 */
final class SvnAuthenticationRealm {
    public static String getName() {
        return "SVN Authentication";
    }

    /**
     * The documentation topic of the SVN authentication dialogs.
     */
    public static String getHelpTopic() {
        return "SvnAuthentication";
    }
}
