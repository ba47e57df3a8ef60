/*
 * Supplies a new MergeFrameSettings on every create call; UiSettings2 registers it under
 * "MergeFrameSettings".
 */
package norterex;

final class MergeFrameSettingsFactory
    implements ComponentFactory
{
    @Override
    public Persistable create()
    {
        return new MergeFrameSettings();
    }
}
