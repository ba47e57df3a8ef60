/*
 * Supplies empty ToolSettings for reading; createSettings registers it for the Tools element.
 */
package norterex;

final class ToolSettingsFactory implements ComponentFactory {
  @Override
  public Persistable create() {
    return new ToolSettings();
  }
}
