/*
 * Creates HgPullSettings with update on, merging off and no remote.
 */
package norterex;

final class HgPullSettingsFactory
  implements ComponentFactory
{
  @Override
  public Persistable create()
  {
    return new HgPullSettings();
  }
}
