/*
 * Builds fresh HgSettings instances for the registration made in HgSettings.createSettings.
 */
package norterex;

final class HgSettingsFactory implements ComponentFactory {
    @Override
    public Persistable create() {
        return new HgSettings();
    }
}
