/*
 * Creates a fresh Merge for the "MergeSettings" registration.
 */
package norterex;

final class MergeSettingsFactory implements ComponentFactory {
    @Override
    public Persistable create() {
        return new Merge();
    }
}
