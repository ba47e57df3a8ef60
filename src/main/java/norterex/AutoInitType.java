/*
 * Modes for auto-initializing a submodule, each keeping the string that names it in configuration
 * and in toString.
 */
package norterex;

enum AutoInitType {

  completelyWithTags("completelyWithTags"),
  completely("completely"),
  snapshot("snapshot");

  final String configName;

  private AutoInitType(String configName) {
    this.configName = configName;
  }

  @Override
  public String toString() {
    return configName;
  }
}
