/*
 * Persisted setting holding the hg executable file, written and read under the key "hgExe".
 * createSettings registers this class under "HgSettings" with a factory that builds fresh
 * instances.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class HgSettings implements Persistable {
    public static Settings createSettings() {
        final SettingsBuilder builder = new SettingsBuilder();
        builder.register("HgSettings", HgSettings.class, new HgSettingsFactory());
        return builder;
    }

    private File exe;

    public File getExe() {
        return this.exe;
    }

    public void setExe(final File execForOs) {
        // Setting an equal path is a no-op. A real change clears HgExecutor's cache so the new
        // executable is used next time.
        if (ObjectUtil.equal(this.exe, execForOs)) {
            return;
        }
        this.exe = execForOs;
        HgExecutor.clearCache();
    }

    @Override
    public void write(@NotNull final PreferenceWriter writer) {
        FilePreferences.write(writer, "hgExe", this.exe);
    }

    @Override
    public void read(@NotNull final PreferenceReader reader) throws PreferenceException {
        this.exe = FilePreferences.read(reader, "hgExe", this.exe);
    }
}
