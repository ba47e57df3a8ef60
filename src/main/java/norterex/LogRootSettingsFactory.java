/*
 * Factory that makes a new, empty LogRootSettings for the settings registration.
 */
package norterex;

final class LogRootSettingsFactory implements ComponentFactory {
  @Override
  public Persistable create() {
    return new LogRootSettings();
  }
}
