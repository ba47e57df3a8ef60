/*
 * Creates a fresh Pull for the settings registered as "FetchSettings".
 */
package norterex;

final class FetchSettingsFactory implements ComponentFactory {
    @Override
    public Persistable create() {
        return new Pull();
    }
}
