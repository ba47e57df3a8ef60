/*
 * Component factory whose create returns a new, empty HgPushSettings.
 */
package norterex;

final class RootSettingsFactory implements ComponentFactory {

  @Override
  public Persistable create () {
    return new HgPushSettings();
  }
}
