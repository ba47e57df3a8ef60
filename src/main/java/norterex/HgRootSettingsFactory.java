/*
 * Component factory that produces empty HgRootSettings for the persistence layer.
 */
package norterex;

final class HgRootSettingsFactory implements ComponentFactory {

  @Override
  public Persistable create () {
    return new HgRootSettings();
  }
}
