/*
 * Creates an empty HgMergeSettings whose LogRootSettings is built on first use.
 */
package norterex;

final class HgMergeSettingsFactory
  implements ComponentFactory
{
  @Override
  public Persistable create()
  {
    return new HgMergeSettings();
  }
}
