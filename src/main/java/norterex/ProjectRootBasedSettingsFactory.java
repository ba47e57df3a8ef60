/*
 * Component factory that returns a new RootSettings on every create call.
 */
package norterex;

final class ProjectRootBasedSettingsFactory implements ComponentFactory
{
  public ProjectRootBasedSettingsFactory(  )
  {
  }

  @Override
  public Persistable create()
  {
    return new RootSettings(  );
  }
}
