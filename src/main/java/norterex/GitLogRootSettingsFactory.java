/*
 * Creates a fresh LogRootSettings for the "GitLogRootSettings" registration.
 */
package norterex;

final class GitLogRootSettingsFactory implements ComponentFactory {
    @Override
    public Persistable create() {
        return new LogRootSettings();
    }
}
