/*
 * Creates an empty HgLogSettings whose children are built later, on demand.
 */
package norterex;

final class HgLogSettingsFactory
  implements ComponentFactory
{
  @Override
  public Persistable create()
  {
    return new HgLogSettings();
  }
}
