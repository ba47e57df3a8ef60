/*
 * Supplies a new CompareSettings on every create call; createSettingsDescriptor registers it under
 * "CompareSettings".
 */
package norterex;

final class CompareSettingsFactory
    implements ComponentFactory
{
    @Override
    public Persistable create()
    {
        return new CompareSettings();
    }
}
