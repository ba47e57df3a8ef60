/*
 * Merge settings holding log-root settings and two flags, all persisted under fixed keys. describe
 * also includes the LogRootSettings registry that the nested object needs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class Merge implements Persistable, CommitProvider {
    private LogRootSettings logRootSettings;
    /**
     * Both flags have no accessors in this class; they are only persisted.
     */
    private boolean fastForward;
    private boolean autoCommit;

    public static Settings describe() {
        SettingsBuilder sb = new SettingsBuilder();
        sb.register("MergeSettings", Merge.class, new MergeSettingsFactory());
        sb.include(LogRootSettings.create());
        return sb;
    }

    @Override
    public LogRootSettings getCommitAction() {
        // Creates the settings on first access so the returned value is never null.
        if (this.logRootSettings == null) {
            this.logRootSettings = new LogRootSettings();
        }

        return this.logRootSettings;
    }

    @Override
    public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
        // Writes the field directly, so it is null unless read or accessed earlier.
        writer.writeObject("logRootSettings", this.logRootSettings);
        writer.writeBoolean("fastForward", this.fastForward);
        writer.writeBoolean("autoCommit", this.autoCommit);
    }

    @Override
    public void read(@NotNull PreferenceReader reader) throws PreferenceException {
        this.logRootSettings = (LogRootSettings) reader.readObject("logRootSettings", this.logRootSettings);
        // The current value is passed as the default for each read.
        this.fastForward = reader.readBoolean("fastForward", this.fastForward);
        this.autoCommit = reader.readBoolean("autoCommit", this.autoCommit);
    }
}
