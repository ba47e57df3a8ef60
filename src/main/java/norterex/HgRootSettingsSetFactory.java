/*
 * Component factory that produces empty HgRootSettingsSet instances for the persistence layer.
 */
package norterex;

final class HgRootSettingsSetFactory implements ComponentFactory {

  @Override
  public Persistable create () {
    return new HgRootSettingsSet();
  }
}
