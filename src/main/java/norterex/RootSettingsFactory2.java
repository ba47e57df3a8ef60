/*
 * Component factory that creates a new RootSettings each time. createDescriptor registers it under
 * the RootSettings name.
 */
package norterex;

final class RootSettingsFactory2 implements ComponentFactory
{
  public RootSettingsFactory2(  )
  {
  }

  @Override
  public Persistable create()
  {
    return new RootSettings(  );
  }
}
