/*
 * Supplies a new ViewSettings on every create call; UiSettings2 registers it under "ViewFilter".
 */
package norterex;

final class ViewFilterFactory
    implements ComponentFactory
{
    @Override
    public Persistable create()
    {
        return new ViewSettings();
    }
}
