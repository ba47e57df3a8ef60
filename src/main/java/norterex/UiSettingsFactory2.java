/*
 * Supplies a new UiSettings2 on every create call; createSerializer registers it under
 * "UiSettings".
 */
package norterex;

final class UiSettingsFactory2
    implements ComponentFactory
{
    @Override
    public Persistable create()
    {
        return new UiSettings2();
    }
}
