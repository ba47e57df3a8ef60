/*
 * Per-repository-root settings holder that bundles log, pull, push, merge and commit settings,
 * each created lazily on its first getter call. createDescriptor registers this class with its
 * factory and pulls in the descriptors of all five parts, so the persistence layer can create and
 * restore them. write and read store each part as a named child.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class HgRootSettings implements Persistable {

  private HgLogSettings logSettings;
  private HgPullSettings pullSettings;
  private HgPushSettings pushSettings;
  private HgMergeSettings mergeSettings;
  private HgCommitSettings commitSettings;


  /**
   * The register call ties the name "HgRootSettings" to HgRootSettingsFactory, which builds the
   * empty instances that read then fills.
   */
  public static @NotNull Settings createDescriptor () {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgRootSettings", HgRootSettings.class, new HgRootSettingsFactory());
    builder.include(HgLogSettings.describe());
    builder.include(HgPullSettings.describe());
    builder.include(HgPushSettings.describe());
    builder.include(HgMergeSettings.describe());
    builder.include(HgCommitSettings.describe());
    return builder;
  }

  /**
   * getLogSettings and getLogOptions share one lazy field, so both see the same HgLogSettings
   * instance whichever is called first.
   */
  public @NotNull Provider getLogSettings () {
    if (logSettings == null) {
      logSettings = new HgLogSettings();
    }
    return logSettings;
  }

  public @NotNull LogRootSettings getLogOptions () {
    if (logSettings == null) {
      logSettings = new HgLogSettings();
    }
    return logSettings.getRootSettings();
  }

  public @NotNull HgPullSettings getPullSettings () {
    if (pullSettings == null) {
      pullSettings = new HgPullSettings();
    }
    return pullSettings;
  }

  public @NotNull HgPushSettings getPushSettings () {
    if (pushSettings == null) {
      pushSettings = new HgPushSettings();
    }
    return pushSettings;
  }

  public HgMergeSettings getMergeSettings () {
    if (mergeSettings == null) {
      mergeSettings = new HgMergeSettings();
    }
    return mergeSettings;
  }

  public @NotNull ToggleState2 getCommitSettings () {
    if (commitSettings == null) {
      commitSettings = new HgCommitSettings();
    }
    return commitSettings;
  }

  @Override
  public void write (@NotNull PreferenceWriter writer) throws PreferenceException {
    // Fields that no getter has touched are still null and are handed to writeChild as they are.
    writer.writeChild("log", logSettings);
    writer.writeChild("pull", pullSettings);
    writer.writeChild("push", pushSettings);
    writer.writeChild("merge", mergeSettings);
    writer.writeChild("commit", commitSettings);
  }

  @Override
  public void read (@NotNull PreferenceReader reader) throws PreferenceException {
    // Each current field value, possibly null, is passed to readChild and the returned object
    // replaces it; a cast fails if a child of another type was stored under that name.
    logSettings = (HgLogSettings) reader.readChild("log", logSettings);
    pullSettings = (HgPullSettings) reader.readChild("pull", pullSettings);
    pushSettings = (HgPushSettings) reader.readChild("push", pushSettings);
    mergeSettings = (HgMergeSettings) reader.readChild("merge", mergeSettings);
    commitSettings = (HgCommitSettings) reader.readChild("commit", commitSettings);
  }
}
