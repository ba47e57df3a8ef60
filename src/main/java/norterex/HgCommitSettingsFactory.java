/*
 * Creates a fresh HgCommitSettings, with move detection on, for the settings registry.
 */
package norterex;

final class HgCommitSettingsFactory
  implements ComponentFactory
{
  @Override
  public Persistable create()
  {
    return new HgCommitSettings();
  }
}
