/*
 * Holds Git settings: a text encoding, pruning of obsolete remote-tracking branches, and three
 * submodule switches. It saves and loads them as preferences. Field initializers supply the
 * defaults. read falls back to the current field value for a missing key, so reading into a fresh
 * instance keeps those defaults. write and read use the same five keys, which must stay in step.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GitConfigDefaults implements Persistable {
  /**
   * "ConfigDefaults" is registered together with this class as its type, while
   * "ProjectDefaultSettings" gets only a factory. Both factories produce a new GitConfigDefaults,
   * and the builder itself is returned as the Settings.
   */
  public static Settings createDefaults() {
    SettingsBuilder builder = new SettingsBuilder();

    builder.register("ConfigDefaults", GitConfigDefaults.class, new ConfigDefaultsFactory());
    builder.register("ProjectDefaultSettings", new ProjectDefaultsFactory());

    return builder;
  }

  /**
   * Null until set or read, and write passes the value to putString even when it is null.
   */
  private String textEncoding;
  
  private boolean pruneObsoleteRemoteTrackingBranches = true;
  private boolean submoduleFetchAlways;
  /**
   * The camelCase config key is looked up first, with the hyphenated key's value as its default,
   * and that lookup in turn defaults to true.
   */
  private boolean submoduleInitializeNew = ConfigReader.getBoolean("pull.initializeSubmoduleDefault", ConfigReader.getBoolean("pull.initialize-submodule-default", true));
  private boolean submoduleUpdate = ConfigReader.getBoolean("pull.updateSubmoduleDefault", ConfigReader.getBoolean("pull.update-submodule-default", true));

  public String getTextEncoding() {
    return textEncoding;
  }

  public void setTextEncoding(String textEncoding) {
    this.textEncoding = textEncoding;
  }

  /**
   * @return true if obsolete remote-tracking branches should be pruned, false otherwise.
   */
  public boolean isPruneObsoleteRemoteTrackingBranches() {
    return pruneObsoleteRemoteTrackingBranches;
  }

  public void setPruneObsoleteRemoteTrackingBranches(boolean pruneObsoleteRemoteTrackingBranches) {
    this.pruneObsoleteRemoteTrackingBranches = pruneObsoleteRemoteTrackingBranches;
  }

  public boolean isSubmoduleFetchAlways() {
    return submoduleFetchAlways;
  }

  public void setSubmoduleFetchAlways(boolean submoduleFetchAlways) {
    this.submoduleFetchAlways = submoduleFetchAlways;
  }

  public boolean isSubmoduleInitializeNew() {
    return submoduleInitializeNew;
  }

  public void setSubmoduleInitializeNew(boolean submoduleInitializeNew) {
    this.submoduleInitializeNew = submoduleInitializeNew;
  }

  public boolean isSubmoduleUpdate() {
    return submoduleUpdate;
  }

  public void setSubmoduleUpdate(boolean submoduleUpdate) {
    this.submoduleUpdate = submoduleUpdate;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.putString("textEncoding", textEncoding);

    writer.putBoolean("pruneObsoleteRemoteTrackingBranches", pruneObsoleteRemoteTrackingBranches);
    writer.putBoolean("submoduleFetchAlways", submoduleFetchAlways);
    writer.putBoolean("submoduleInitializeNew", submoduleInitializeNew);
    writer.putBoolean("submoduleUpdate", submoduleUpdate);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Each lookup uses the field's current value as its default, so absent keys leave fields
    // untouched.
    textEncoding = reader.getString("textEncoding", textEncoding);

    pruneObsoleteRemoteTrackingBranches = reader.getBoolean("pruneObsoleteRemoteTrackingBranches", pruneObsoleteRemoteTrackingBranches);
    submoduleFetchAlways = reader.getBoolean("submoduleFetchAlways", submoduleFetchAlways);
    submoduleInitializeNew = reader.getBoolean("submoduleInitializeNew", submoduleInitializeNew);
    submoduleUpdate = reader.getBoolean("submoduleUpdate", submoduleUpdate);
  }
}
