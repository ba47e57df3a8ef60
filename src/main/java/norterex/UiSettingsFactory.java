/*
 * Makes an empty UiSettings through the package constructor, passing null because that constructor
 * ignores its argument.
 */
package norterex;

final class UiSettingsFactory implements ComponentFactory {
    @Override
    public Persistable create() {
        return new UiSettings(null);
    }
}
