/*
 * Creates a new GitConfigDefaults instance on each create call.
 */
package norterex;

final class ConfigDefaultsFactory implements ComponentFactory {
  @Override
  public Persistable create() {
    return new GitConfigDefaults();
  }
}
